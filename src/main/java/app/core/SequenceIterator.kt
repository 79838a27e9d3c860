/*
 * Iterates either a generated sequence or a slice of another sequence, with the constructor fixing
 * the mode. A generated sequence pulls each value lazily from an initial supplier and then from a
 * step function until one returns null. A slice skips up to a start index and stops at an end
 * index. index and current change meaning with the mode.
 */
package app.core

// Iterator shared by generated sequences (mode 0) and index-bounded sub-sequences (mode 1)
class SequenceIterator : Iterator<Any?> {
    val mode: Int
    val source: Sequence<*>
    var index: Int = 0
    var current: Any? = null

    constructor(r: MappedSequence) {
        mode = 0
        source = r
        // -2 means no value has been produced yet. After that, -1 means the last value was handed
        // out, 0 means exhausted and 1 means a value is ready.
        index = -2
    }

    constructor(r: SlicedSequence) {
        mode = 1
        source = r
        // In slice mode current holds the inner iterator and index counts the inner elements
        // consumed.
        current = r.sequence.iterator()
    }

    // Produces the next generated value; index becomes 1 when a value exists, 0 when exhausted
    fun computeNext() {
        val src = source as MappedSequence
        val nextItem = if (index == -2) {
            src.initialValue.invoke()
        } else {
            src.nextValue.invoke(current!!)
        }
        current = nextItem
        index = if (nextItem == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        when (mode) {
            0 -> {
                if (index < 0) computeNext()
                return index == 1
            }
            else -> {
                val r = source as SlicedSequence
                // Skip elements before the start index
                while (true) {
                    if (index >= r.startIndex || !(current as Iterator<*>).hasNext()) break
                    (current as Iterator<*>).next()
                    index++
                }
                // With start 2 and end 5 over a to g, a and b are skipped and c, d and e are
                // returned.
                return index < r.endIndex && (current as Iterator<*>).hasNext()
            }
        }
    }

    override fun next(): Any? {
        when (mode) {
            0 -> {
                if (index < 0) computeNext()
                if (index == 0) throw NoSuchElementException()
                val result = current!!
                // -1 makes the next call step from this value; an exhausted iterator stays at 0,
                // so later calls keep throwing.
                index = -1
                return result
            }
            else -> {
                // Skip elements before the start index
                while (true) {
                    val r = source as SlicedSequence
                    if (index >= r.startIndex || !(current as Iterator<*>).hasNext()) break
                    (current as Iterator<*>).next()
                    index++
                }
                val r = source as SlicedSequence
                if (index < r.endIndex) {
                    index++
                    return (current as Iterator<*>).next()
                }
                throw NoSuchElementException()
            }
        }
    }
}
