/*
 * Bundles many small callbacks into one Runnable. The constructor stores an integer kind, a target
 * and an argument, and run() casts both objects to the types that kind expects and performs one
 * action. The caller picks the case when it builds the object, so a wrong pairing of kind and
 * object types shows up only as a ClassCastException when run() executes on whatever executor or
 * handler received it. The cases cover credential and picker callbacks, worker pool bookkeeping,
 * lazily provided values, priority and serial execution, future completion and local store
 * maintenance.
 */
package app.tasks

import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode

import androidx.activity.ComponentActivity

import backnav.BackDispatcher

import client.StoreClient

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore

import common.TypefaceTarget

import credentialerrors.LaunchError
import credentialerrors.MessageError
import credentialerrors.ProviderError

import credentials.CredentialCallback
import credentials.CredentialResult

import executors.ListenableTask
import executors.PriorityRunner

import futures.BaseFuture

import holders.Holder

import inject.ValueSource

import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.`FirebaseRemoteConfigPlugin$onListen$1`
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore

import java.util.concurrent.Callable

import kotlin.jvm.internal.Ref

import lazyinject.DeferredSource
import lazyinject.SetSource

import local.LocalStoreTask
import local.SqlitePersistence

import picker.PickerController

import replies.ReplyHolder

import selector.SelectorController

import serial.SerialRunner

import store.Snapshot
import store.SnapshotEmitter
import store.SnapshotListener
import store.StoreException

import workers.Session
import workers.Worker
import workers.WorkerPool
import workers.WorkerTask

/**
 * All three fields are fixed at construction, so posting the same instance again repeats the same
 * action on the same objects; any kind outside 0 to 28 falls to the last branch, which removes the
 * argument listener from the client's event manager.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
    override fun run() {
        // Kinds 1, 5 and 8 read the ObjectRef's element only when run() executes, so a value
        // assigned to the ref after this object was built, but before it runs, is the one
        // delivered.
        when (kind) {
            0 -> (target as TypefaceTarget).onTypeface(argument as Typeface)
            1 -> (target as CredentialCallback).onError((argument as Ref.ObjectRef<*>).element)
            2 -> (target as CredentialCallback).onError(MessageError((argument as Exception).message))
            3 -> (target as CredentialCallback).onError(argument)
            4 -> (target as SelectorController).callback().onResult(argument as CredentialResult)
            5 -> (target as SelectorController).callback().onError((argument as Ref.ObjectRef<*>).element)
            6 -> (target as SelectorController).callback().onError(argument as LaunchError)
            7 -> (target as PickerController).callback().onResult(argument as CredentialResult)
            8 -> (target as PickerController).callback().onError((argument as Ref.ObjectRef<*>).element)
            9 -> (target as PickerController).callback().onError(argument as LaunchError)
            10 -> (target as PickerController).callback().onError(argument as ProviderError)
            11 -> (target as ReplyHolder).result.success(argument)
            12 -> {
                val worker = target as Worker
                val task = argument as WorkerTask
                // The task body runs first and lastTask is recorded before onTaskDone, so the
                // completion hook can see which task just finished; if the body throws, neither
                // later step happens.
                task.runnable.run()
                worker.lastTask = task
                worker.onTaskDone.run()
            }
            13 -> {
                val pool = target as WorkerPool
                val worker = argument as Worker
                synchronized(pool) {
                    // The idle set is copied before the finished worker is added, so the loop
                    // below offers work to the previously idle workers and does not dispatch the
                    // freed worker a second time.
                    val idleSnapshot = HashSet(pool.idleWorkers)
                    pool.busyWorkers.remove(worker)
                    pool.idleWorkers.add(worker)
                    val task = worker.lastTask
                    val owner = task?.owner
                    // Workers whose session is still busy keep their id binding
                    if (task == null || owner == null || !(owner.value as Session).isBusy()) {
                        // With no last task the group id lookup yields null, so no binding is
                        // removed.
                        if (worker.lastTask?.groupId() != null) {
                            pool.workersById.remove(worker.lastTask?.groupId())
                        }
                    }
                    // Dispatching happens while the pool lock is still held, so the busy and idle
                    // sets cannot change between the move above and these calls.
                    pool.dispatch(worker)
                    for (idle in idleSnapshot) {
                        pool.dispatch(idle)
                    }
                }
            }
            14 -> ComponentActivity.`_access$addObserverForBackInvoker`(target as ComponentActivity, argument as BackDispatcher)
            15 -> {
                val deferred = target as DeferredSource
                val source = argument as ValueSource
                // provide() may succeed only once: any source other than EMPTY_SOURCE means a
                // value was already supplied.
                if (deferred.source !== DeferredSource.EMPTY_SOURCE) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending handler is taken and the source published together under the lock,
                // and the handler is then called outside it; a null handler at this point ends in
                // a NullPointerException from !!.
                val handler = synchronized(deferred) {
                    val pending = deferred.handler
                    deferred.handler = null
                    deferred.source = source
                    pending
                }
                handler!!.handle(source)
            }
            16 -> {
                val sources = target as SetSource
                val source = argument as ValueSource
                // The null check on values and the add happen under one lock. Until values exists,
                // sources are queued unresolved; after that, each source is resolved with get()
                // immediately.
                synchronized(sources) {
                    val values = sources.values
                    if (values == null) {
                        sources.pendingSources.add(source)
                    } else {
                        values.add(source.get())
                    }
                }
            }
            17 -> {
                val runner = target as PriorityRunner
                // The priority and, when present, the StrictMode policy are applied to the current
                // thread before the task runs, and nothing here restores them afterwards.
                Process.setThreadPriority(runner.priority)
                val policy = runner.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }
            18 -> {
                val callable = target as Callable<*>
                val holder = argument as Holder
                try {
                    val value = callable.call()
                    val future = holder.value as ListenableTask
                    // A null result is stored as a sentinel so the future still counts as done
                    val stored = value ?: BaseFuture.NULL_VALUE
                    // Compare-and-set from null means a future whose value is already set keeps it
                    // and complete() is not called again; an exception from call() is routed to
                    // holder.fail instead.
                    if (BaseFuture.ATOMIC_HELPER.casValue(future, null, stored)) {
                        BaseFuture.complete(future)
                    }
                } catch (e: Exception) {
                    holder.fail(e)
                }
            }
            19 -> {
                val task = argument as Runnable
                val runner = target as SerialRunner
                try {
                    task.run()
                } finally {
                    // scheduleNext sits in finally, so the serial queue moves on even when the
                    // task throws, and the exception still propagates out of run().
                    runner.scheduleNext()
                }
            }
            // Kinds 20 to 25 pass target and argument unchanged to static helpers of the plugin
            // classes.
            20 -> FlutterFirebaseAuthPlugin.M(target as FlutterFirebaseAuthPlugin, argument as TaskCompletionSource<Void>)
            21 -> FlutterFirebaseCorePlugin.m(target as String, argument as TaskCompletionSource<Void>)
            22 -> FirebaseRemoteConfigPlugin.h(target as FirebaseRemoteConfigPlugin, argument as TaskCompletionSource<Void>)
            23 -> `FirebaseRemoteConfigPlugin$onListen$1`.a(target as EventChannel.EventSink, argument as ArrayList<String>)
            24 -> FlutterFirebaseFirestorePlugin.G(target as FlutterFirebaseFirestorePlugin, argument as TaskCompletionSource<Void>)
            25 -> FlutterFirebaseFirestorePlugin.P(target as Boolean, argument as GeneratedAndroidFirebaseFirestore.Result<Void>)
            26 -> {
                val source = argument as TaskCompletionSource<Void?>
                val firestore = target as FirebaseFirestore
                try {
                    // Only StoreException turns into a failed task; any other exception from
                    // clearing the data propagates out of run() and leaves the task unresolved.
                    SqlitePersistence.clearData(firestore.context, firestore.databaseId, firestore.persistenceKey)
                    source.setResult(null)
                } catch (e: StoreException) {
                    source.setException(e)
                }
            }
            27 -> (target as SnapshotEmitter).listener.sink.success(argument as Snapshot)
            28 -> {
                val localStore = (target as StoreClient).localStore
                // The whole argument list is applied within a single persistence transaction, not
                // one transaction per entry.
                val task = LocalStoreTask(localStore, argument as ArrayList<*>, 0)
                localStore.persistence.runTransaction("Configure indexes", task)
            }
            else -> (target as StoreClient).eventManager.listeners.remove(argument as SnapshotListener)
        }
    }
}
