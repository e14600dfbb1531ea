/*
 * Stream state shared by the open and health-check steps: backoff starts at one second and reset
 * returns it there, while healthCheck holds the pending timer or null.
 */
package remote

import async.WorkQueue
import java.util.concurrent.ScheduledFuture

open class BaseStream(val workQueue: WorkQueue) {
    var state = StreamState.Initial
    val backoff = Backoff(1_000L)

    var healthCheck: ScheduledFuture<*>? = null

    class Backoff(private val initialDelay: Long) {
        var currentDelay = initialDelay

        fun reset() {
            currentDelay = initialDelay
        }
    }

    companion object {
        /**
         * Milliseconds before a scheduled health check fires.
         */
        const val healthCheckDelay = 10_000L
    }
}

enum class StreamState { Initial, Open }

/** Kind 1: the health-check timer of [stream] has fired, so none is pending. */
class StreamTask(private val stream: BaseStream, kind: Int) : Runnable {
    override fun run() {
        // The test shows that an open schedules a check only when none is pending, so clearing
        // this lets the next open schedule one.
        stream.healthCheck = null
    }
}
