/*
 * Receives a font load's result or its failure; checkState throws IllegalStateException with the
 * message when the condition is false.
 */
package callbacks

import shared.Composite

abstract class LoadCallback {
    abstract fun onLoaded(result: Composite)

    abstract fun onFailed(error: Throwable)

    companion object {
        fun checkState(message: String, condition: Boolean) {
            if (!condition) throw IllegalStateException(message)
        }
    }
}
