/*
 * Supplies a value on demand, possibly null.
 */
package inject

fun interface ValueSource {
    fun get(): Any?
}
