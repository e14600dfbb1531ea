/*
 * A minimal future: value holds nothing, the result, NULL_VALUE or a Failure, and is set by
 * compare-and-set. A one-count latch releases get once complete is called.
 */
package futures

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

open class BaseFuture {
    /**
     * The field is volatile and a plain JVM field because AtomicReferenceFieldUpdater needs
     * exactly such a field to update.
     */
    @Volatile
    @JvmField
    var value: Any? = null
    private val done = CountDownLatch(1)

    /** Waits for the value: null for [NULL_VALUE]; a failure is thrown as ExecutionException. */
    fun get(): Any? {
        done.await()
        val v = value
        if (v is Failure) throw ExecutionException(v.cause)
        return if (v === NULL_VALUE) null else v
    }

    class Failure(val cause: Throwable)

    class AtomicHelper {
        private val updater = AtomicReferenceFieldUpdater.newUpdater(BaseFuture::class.java, Any::class.java, "value")

        fun casValue(future: BaseFuture, expect: Any?, update: Any?) = updater.compareAndSet(future, expect, update)
    }

    companion object {
        /**
         * Marks a completed null result, because a null value means nothing has been set yet.
         */
        val NULL_VALUE = Any()

        val ATOMIC_HELPER = AtomicHelper()

        /**
         * Releases every caller that is waiting in get. It should follow the compare-and-set, so
         * that waiters read the value that was set.
         */
        fun complete(future: BaseFuture) = future.done.countDown()
    }
}
