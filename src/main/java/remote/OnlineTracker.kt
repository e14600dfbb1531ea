package remote

import java.util.concurrent.ScheduledFuture
import util.PlatformSupport

/** Tracks whether the backend is reachable: state 1 unknown, 2 online, 3 offline. */
class OnlineTracker {
    var timeoutTask: ScheduledFuture<*>? = null
    var state = 1

    fun logStatus(message: String) = PlatformSupport.log(2, "OnlineStateTracker", "%s", message)

    fun transitionTo(state: Int) {
        this.state = state
    }
}
