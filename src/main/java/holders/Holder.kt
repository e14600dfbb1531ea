/*
 * Fails the wrapped future, but only when nothing is set yet; when another value came first,
 * nothing changes.
 */
package holders

import futures.BaseFuture

class Holder(val value: Any?) {
    fun fail(e: Exception) {
        val future = value as BaseFuture
        if (BaseFuture.ATOMIC_HELPER.casValue(future, null, BaseFuture.Failure(e))) {
            BaseFuture.complete(future)
        }
    }
}
