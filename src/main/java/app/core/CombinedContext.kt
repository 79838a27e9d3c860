/*
 * Holds an immutable chain of CallbackBase entries nested to the left, where lookups start at the
 * newest element and walk back toward the innermost left context. plus folds another Options into
 * this one. minusKey rebuilds only the part of the chain above a removed entry. Two chains are
 * equal when they have the same length and every entry of one is found in the other.
 */
package app.core

import java.io.Serializable

/**
 * Context made of [left] followed by [element]; [left] may itself be a CombinedContext.
 */
internal class CombinedContext(
    private val left: Options,
    private val element: CallbackBase
) : Options, Serializable {
    override fun plus(context: Options): Options =
        if (context === DefaultOptions.EMPTY) this else context.fold(this, ContextFolds.PLUS)

    override operator fun get(key: Key): CallbackBase? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            // The innermost left is not a CombinedContext, so its own get ends the walk.
            if (next is CombinedContext) cur = next else return next[key]
        }
    }

    override fun <R> fold(initial: R, operation: CoroutineAction<R>): R =
        operation.invoke(left.fold(initial, operation), element)

    override fun minusKey(key: Key): Options {
        // A match in this element means dropping it leaves exactly left.
        element[key]?.let { return left }

        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // When nothing remains on the left, the lone element stands as the whole context.
            newLeft === DefaultOptions.EMPTY -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2, counting the innermost left and this element; each further CombinedContext
        // adds one, so CombinedContext(CombinedContext(a, b), c) gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: CallbackBase): Boolean = get(element.key) == element

    /**
     * True if every element of [other] is found in this context.
     */
    private fun containsAll(other: CombinedContext): Boolean {
        var cur = other
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            // The walk ends at the innermost left, which is treated as a single CallbackBase.
            if (next is CombinedContext) cur = next else return contains(next as CallbackBase)
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String = "[" + fold("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"

}
