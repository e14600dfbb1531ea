/*
 * A runnable with its owning holder and an optional group id.
 */
package workers

import holders.Holder

class WorkerTask(val runnable: Runnable, val owner: Holder?, private val groupId: Int?) {
    fun groupId() = groupId
}
