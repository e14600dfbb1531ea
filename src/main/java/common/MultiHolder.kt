/*
 * Holds three values; items lists them in order, nulls included.
 */
package common

open class MultiHolder(val first: Any?, val second: Any?, val third: Any?) {
    open fun items(): List<Any?> = arrayListOf(first, second, third)
}
