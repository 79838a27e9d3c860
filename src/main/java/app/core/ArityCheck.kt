package app.core

/** Written from its one built caller, UnaryMathFunction: whether a function takes count arguments. */
interface ArityCheck {
    fun isValidArgumentCount(count: Int): Boolean
}
