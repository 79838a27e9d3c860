package app.core

import java.util.NoSuchElementException

/** Iterador de los rangos entre las coincidencias de un [CharSequenceIterable]. */
internal class MatchSequenceIterator(
    private val sequence: CharSequenceIterable,
) : Iterator<IntRange> {
    private var state = -1 // -1 = not computed, 0 = done, 1 = have nextItem
    private var nextSearchStart = sequence.start.coerceIn(0, sequence.input.length)
    private var matchCount = 0
    private var nextItem: IntRange? = null
    private var searchIndex = nextSearchStart

    private fun computeNext() {
        val input = sequence.input
        if (searchIndex < 0) { // Special case when the input was fully consumed.
            state = 0
            nextItem = null
            return
        }
        if (sequence.end > 0 && ++matchCount >= sequence.end || searchIndex > input.length) { // Reached the limit or the end of the input.
            nextItem = nextSearchStart..input.lastIndex
            searchIndex = -1
        } else {
            val match = sequence.transform(input, searchIndex)
            if (match == null) { // No more matches, return the rest of the input.
                nextItem = nextSearchStart..input.lastIndex
                searchIndex = -1
            } else {
                val (index, length) = match
                nextItem = nextSearchStart until index
                nextSearchStart = index + length
                // Incrementar el búsqueda desde una posición al menos un carácter después desde la anterior para evitar enumerar el mismo vacío infinitamente
                searchIndex = nextSearchStart + if (length == 0) 1 else 0
            }
        }
        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1)
            computeNext()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1)
            computeNext()
        if (state == 0)
            throw NoSuchElementException()
        val result = nextItem as IntRange
        nextItem = null
        state = -1
        return result
    }
}
