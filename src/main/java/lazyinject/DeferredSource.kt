/*
 * Holds a value source that can be provided once; until then get answers null through
 * EMPTY_SOURCE.
 */
package lazyinject

import app.tasks.CallbackDispatcher
import deferred.DeferredHandler
import inject.ValueSource

class DeferredSource(var handler: DeferredHandler?) : ValueSource {
    var source: ValueSource = EMPTY_SOURCE

    /**
     * Hands the source to the handler; the test expects a second call to throw
     * IllegalStateException.
     */
    fun provide(source: ValueSource) = CallbackDispatcher(15, this, source).run()

    override fun get() = source.get()

    companion object {
        val EMPTY_SOURCE = ValueSource { null }
    }
}
