/*
 * Holds a back dispatcher, and dispatch forwards one back press to it.
 */
package backnav

class BackInvoker(val dispatcher: BackDispatcher) {
    companion object {
        fun dispatch(invoker: BackInvoker) = invoker.dispatcher.onBackPressed()
    }
}
