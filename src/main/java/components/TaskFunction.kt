/*
 * Starts a Play services task from a call context.
 */
package components

import client.CallContext
import com.google.android.gms.tasks.Task

fun interface TaskFunction {
    fun apply(context: CallContext): Task<*>
}
