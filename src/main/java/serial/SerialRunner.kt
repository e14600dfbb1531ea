/*
 * Hands tasks to the executor one at a time, in the order they arrive.
 */
package serial

import app.tasks.CallbackDispatcher
import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialRunner(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(task: Runnable) {
        // Only scheduleNext hands work on. The test shows the next task arriving after this one
        // ends, even when it throws, so the wrapper is what calls it.
        tasks.add(CallbackDispatcher(19, this, task))
        if (active == null) scheduleNext()
    }

    @Synchronized
    fun scheduleNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
