package app.core

/** Written from its one built caller, UnaryMathFunction: a function of the arguments from argPos on. */
interface MathFunction {
    fun evaluate(arg: DoubleArray, argPos: Int): Double
}
