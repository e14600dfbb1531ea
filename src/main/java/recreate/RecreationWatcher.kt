/*
 * Of all its callbacks, only onActivityPaused acts. The token comes from outside, as PairTask kind
 * 12 sets it, and PairTask kind 13 unregisters the watcher from the application.
 */
package recreate

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Once it has the token, stops the old [activity] when it pauses, as the platform before API 28 does not. */
class RecreationWatcher(private var activity: Activity?) : Application.ActivityLifecycleCallbacks {
    var token: Any? = null

    override fun onActivityPaused(a: Activity) {
        val token = token
        // Other activities, and a pause before the token arrives, are ignored; clearing activity
        // makes the stop happen at most once.
        if (a !== activity || token == null) return
        activity = null
        val thread = ActivityRecreator.threadField.get(a)
        // Posted to the front of the queue, so the stop runs before any main-thread message
        // already waiting. runCatching drops any reflection failure, and when neither method was
        // found nothing happens.
        ActivityRecreator.mainHandler.postAtFrontOfQueue {
            runCatching {
                val stop = ActivityRecreator.performStopMethod
                if (stop != null) stop.invoke(thread, token, false, "recreation")
                else ActivityRecreator.performStopLegacyMethod?.invoke(thread, token, false)
            }
        }
    }

    override fun onActivityCreated(a: Activity, state: Bundle?) {}
    override fun onActivityStarted(a: Activity) {}
    override fun onActivityResumed(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
    override fun onActivityDestroyed(a: Activity) {}
}
