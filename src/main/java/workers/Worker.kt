/*
 * A pool worker that remembers its last task, with a completion callback bound to the pool.
 */
package workers

import app.tasks.CallbackDispatcher

class Worker(pool: WorkerPool) {
    var lastTask: WorkerTask? = null
    val onTaskDone: Runnable = CallbackDispatcher(13, pool, this)
}
