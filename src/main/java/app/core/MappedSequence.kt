package app.core

/** A sequence generated from a first value and a step from each value to the next; null ends it. */
class MappedSequence(
    @JvmField val initialValue: () -> Any?,
    @JvmField val nextValue: (Any) -> Any?,
) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = SequenceIterator(this)
}
