package app.core

/** The elements of a sequence from startIndex (inclusive) to endIndex (exclusive). */
class SlicedSequence(
    @JvmField val sequence: Sequence<*>,
    @JvmField val startIndex: Int,
    @JvmField val endIndex: Int,
) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = SequenceIterator(this)
}
