/*
 * Thread factory whose threads run each task with the given priority and StrictMode thread policy.
 */
package executors

import android.os.StrictMode
import app.tasks.CallbackDispatcher
import java.util.concurrent.ThreadFactory

class PriorityRunner(val priority: Int, val threadPolicy: StrictMode.ThreadPolicy?) : ThreadFactory {
    override fun newThread(runnable: Runnable) = Thread(CallbackDispatcher(17, this, runnable))
}
