package workers

import app.tasks.CallbackDispatcher
import java.util.concurrent.Executor

class WorkerPool(private val executor: Executor, size: Int) {
    val idleWorkers = HashSet<Worker>()
    val busyWorkers = HashSet<Worker>()
    val workersById = HashMap<Int?, Worker>()
    private val queue = ArrayList<WorkerTask>()

    init {
        repeat(size) { idleWorkers.add(Worker(this)) }
    }

    @Synchronized
    fun submit(task: WorkerTask) {
        queue.add(task)
        for (worker in ArrayList(idleWorkers)) {
            dispatch(worker)
        }
    }

    /** Gives [worker], if idle, the first queued task whose group is bound to no other worker, binding the group to it. */
    @Synchronized
    fun dispatch(worker: Worker) {
        if (worker !in idleWorkers) return
        val task = queue.firstOrNull { workersById[it.groupId()].let { bound -> bound == null || bound === worker } } ?: return
        queue.remove(task)
        task.groupId()?.let { workersById[it] = worker }
        idleWorkers.remove(worker)
        busyWorkers.add(worker)
        executor.execute(CallbackDispatcher(12, worker, task))
    }
}
