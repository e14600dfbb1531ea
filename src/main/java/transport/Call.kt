/*
 * A call's cancel and close flags, plus holders used to time out, close or wrap a call.
 */
package transport

import java.util.concurrent.Executor
import scheduling.CallState

class Call(val executor: Executor) {
    val state = CallState()

    fun cancel() {
        state.cancelled = true
    }

    fun close() {
        state.completed = true
    }
}

/**
 * call may be null; the timeout then has nothing to cancel.
 */
class CallTimeout(val call: Call?) {
    var future: java.util.concurrent.ScheduledFuture<*>? = null
}

class StreamCloser(private val call: Call) {
    fun close() = call.close()
}

class StreamWrapper(val stream: Call)
