/*
 * Evaluates a one-argument math function chosen by the integer kind: 13 is acos, 16 asinh, 17
 * atanh, 23 cos, and any other kind computes a factorial.
 */
package app.core

import kotlin.math.ln
import kotlin.math.sqrt

/** The one-argument functions acos, asinh, atanh, cos and fact, chosen by kind (moved here from PhotoPathCollector). */
class UnaryMathFunction(val kind: Int) : MathFunction, ArityCheck {

    /**
     * Every kind, including the default branch, accepts exactly one argument.
     */
    override fun isValidArgumentCount(count: Int): Boolean {
        return when (kind) {
            13 -> count == 1
            16 -> count == 1
            17 -> count == 1
            23 -> count == 1
            else -> count == 1
        }
    }

    override fun evaluate(arg: DoubleArray, argPos: Int): Double {
        return when (kind) {
            13 -> Math.acos(arg[0])
            16 -> ln(arg[0] + sqrt(arg[0] * arg[0] + 1)) //asinh(x)
            // For |x| ≥ 1 one logarithm gets zero or a negative value, so x = 1 yields infinity
            // and x > 1 yields NaN.
            17 -> (ln(1 + arg[0]) - ln(1 - arg[0])) / 2 //atanh(x)
            23 -> Math.cos(arg[0])
            else -> { //fact(n)
                // The argument is truncated toward zero. For example, 4.7 gives 4·3·2 = 24, and
                // any value up to 1 gives 1.0.
                var start = arg[0].toInt()
                var result = 1.0
                while (start > 1) result *= start--.toDouble()
                result
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            13 -> "acos(x)"
            16 -> "asinh(x)"
            17 -> "atanh(x)"
            23 -> "cos(x)"
            28 -> "fact(n)"
            else -> super.toString()
        }
    }
}
