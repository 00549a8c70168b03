/*
 * Returns the larger of two Ints, and returns a on a tie.
 */
package app.math

fun maxOf(a: Int, b: Int) = when {
    a < b -> b
    else -> a
}
