package local

import app.tasks.SwitchedTaskRunner
import async.TimerId
import async.WorkQueue
import java.util.concurrent.ScheduledFuture

class ScheduledRepeater(val queue: WorkQueue, val task: Runnable) {
    var future: ScheduledFuture<*>? = null

    /** Schedules [task] after [delay] milliseconds; called on the queue's thread, as the run is. */
    fun schedule(timerId: TimerId, delay: Long) {
        queue.verifyOnQueue()
        future = queue.enqueueAfterDelay(timerId, delay, SwitchedTaskRunner(this, 25))
    }

    fun clearSchedule() {
        future = null
    }
}
