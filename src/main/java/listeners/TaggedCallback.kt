package listeners

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import common.MultiHolder
import java.util.function.Supplier
import local.GcParams
import local.LocalStore
import remote.Connection

/** Kind 13 supplies the garbage collection of LocalStore [first] per GcParams [second]; 11 hands a call's outcome to [first]'s connection. */
class TaggedCallback(kind: Int, private val first: Any?, private val second: Any?) : Supplier<Any?>, OnCompleteListener<Any?> {
    override fun get() = (first as LocalStore).collectGarbage(second as GcParams)

    override fun onComplete(task: Task<Any?>) {
        ((first as MultiHolder).second as Connection).lastOutcome = if (task.isSuccessful) task.result else task.exception
    }
}
