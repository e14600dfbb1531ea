/*
 * One daemon thread runs every scheduled task in order of its delay, and verifyOnQueue lets
 * callers require that they are on that thread.
 */
package async

import java.util.concurrent.Executor
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class WorkQueue {
    private var thread: Thread? = null
    /**
     * The factory records the pool's only thread, so thread stays null until the first schedule
     * call starts it, and verifyOnQueue fails on every thread until then.
     */
    private val scheduler = ScheduledThreadPoolExecutor(1) { Thread(it, "WorkQueue").also { t -> t.isDaemon = true; thread = t } }
    val executor: Executor = scheduler

    /** Runs [task] after [delay] milliseconds (all delays here are in milliseconds), unless cancelled. */
    fun enqueueAfterDelay(timerId: TimerId, delay: Long, task: Runnable): ScheduledFuture<*> =
        scheduler.schedule(task, delay, TimeUnit.MILLISECONDS)

    /**
     * Compares the current thread with the recorded one by identity and throws
     * IllegalStateException on any other thread.
     */
    fun verifyOnQueue() = check(Thread.currentThread() === thread) { "Not on the WorkQueue thread" }
}

enum class TimerId { INDEX_BACKFILL, GARBAGE_COLLECTION, HEALTH_CHECK_TIMEOUT }
