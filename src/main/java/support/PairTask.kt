package support

import android.app.Application
import recreate.RecreationWatcher

/** 12: gives watcher [first] the token [second]; 13: unregisters watcher [second] from application [first]. */
class PairTask(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            12 -> (first as RecreationWatcher).token = second
            else -> (first as Application).unregisterActivityLifecycleCallbacks(second as RecreationWatcher)
        }
    }
}
