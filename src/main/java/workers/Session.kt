package workers

import queued.QueuedTask

/** A run of tasks for one client: busy while a task is active or tasks wait. */
class Session {
    val pendingTasks = ArrayList<QueuedTask>()
    var activeTask: WorkerTask? = null

    fun isBusy() = activeTask != null || pendingTasks.isNotEmpty()
}
