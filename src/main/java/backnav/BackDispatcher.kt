/*
 * Runs the given action each time a back press reaches it.
 */
package backnav

class BackDispatcher(private val onBack: Runnable) {
    fun onBackPressed() = onBack.run()
}
