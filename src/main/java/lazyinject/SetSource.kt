/*
 * Collects value sources into one set that is read lazily: the first get asks each pending source
 * once and keeps the results.
 */
package lazyinject

import app.tasks.CallbackDispatcher
import inject.ValueSource

class SetSource : ValueSource {
    var values: MutableSet<Any?>? = null
    val pendingSources = HashSet<ValueSource>()

    /**
     * Once values is filled, the test expects a later add to land in it directly.
     */
    fun add(source: ValueSource) = CallbackDispatcher(16, this, source).run()

    @Synchronized
    override fun get(): Set<Any?> = values ?: pendingSources.mapTo(HashSet()) { it.get() }.also {
        values = it
        pendingSources.clear()
    }
}
