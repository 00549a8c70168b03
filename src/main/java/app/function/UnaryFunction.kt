/*
 * Declares a one-argument callable that can be invoked with call syntax.
 */
package app.function

interface UnaryFunction<in P1, out R> {
    operator fun invoke(value: P1): R
}
