/*
 * Receives the value source once it has been provided.
 */
package deferred

import inject.ValueSource

fun interface DeferredHandler {
    fun handle(source: ValueSource)
}
