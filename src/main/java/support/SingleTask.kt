package support

import transport.Call

/** Kind 19: closes the call [target]. */
class SingleTask(private val target: Any?, kind: Int) : Runnable {
    override fun run() = (target as Call).close()
}
