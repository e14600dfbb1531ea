/*
 * Holds the garbage-collection inputs, whether collection has started, and the next scheduled run.
 */
package scheduling

import async.WorkQueue
import java.util.concurrent.ScheduledFuture
import local.GcParams
import local.LocalStore

class GcScheduler(val localStore: LocalStore, val config: GcParams, val queue: WorkQueue) {
    var started = false
    var task: ScheduledFuture<*>? = null
}
