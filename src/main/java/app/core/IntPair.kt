package app.core

/** Two numbers read from one row: a project's record count and its highest photo number. */
data class IntPair(val first: Int, val second: Int)
