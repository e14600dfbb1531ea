/*
 * Runs one of many parameterless actions chosen by an integer kind, casting the single stored
 * target to the type that case expects. Cases that need more data read it from fields of the
 * target. Several cases keep timers alive or update shared state: the backfill and garbage
 * collection cases enqueue a fresh instance of the same kind after each pass, and the stream,
 * tracker and timeout cases write fields other code reads. The secondary constructors fix the kind
 * to 1 or 10 and keep only their first argument.
 */
package app.tasks

import android.app.Activity
import android.os.Build
import android.os.Trace
import android.provider.FontsContract

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import async.TimerId
import async.WorkQueue

import backnav.BackInvoker
import backnav.PendingRunner

import callbacks.LoadCallback

import client.CallContext

import com.google.android.gms.tasks.Task

import common.MultiHolder
import common.TypefaceTarget

import components.LazyComponent
import components.TaskFunction

import credentialerrors.LaunchError

import credentials.CredentialCallback

import deferred.DeferredHandler

import emojiload.FontLoader

import entries.EntryOwner

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.firebase.firestore.streamhandler.SnapshotsInSyncStreamHandler

import jobs.BackfillJob
import jobs.MigrationJob

import listeners.TaggedCallback

import local.GcParams
import local.GcResults
import local.IndexBackfiller
import local.MigrationCheck
import local.ScheduledRepeater

import mapping.BufferMapper

import mutations.MutationBatch

import parsing.MetadataReader

import picker.PickerController

import recreate.ActivityRecreator
import recreate.RecreationWatcher

import remote.BaseStream
import remote.Connection
import remote.OnlineTracker
import remote.StreamState
import remote.StreamTask

import scheduling.GcScheduler

import selector.SelectorController

import shared.Composite

import streamcallbacks.StreamCallback

import suppliers.TaggedSupplier

import support.PairTask
import support.SingleTask

import transport.CallTimeout
import transport.StreamCloser
import transport.StreamWrapper

import typefaces.TypefaceFactory

import users.User

import util.PlatformSupport

import workers.Session

class SwitchedTaskRunner(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * name and handler are not stored, so only the component reaches run().
     */
    constructor(component: LazyComponent, name: String, handler: DeferredHandler) : this(component, 1)

    /**
     * owner is not stored; only the entry reaches run().
     */
    constructor(entry: Map.Entry<*, *>, owner: EntryOwner) : this(entry, 10)

    override fun run() {
        when (kind) {
            // Only checks that the target is present
            0 -> target as TypefaceTarget
            1 -> {
                val component = target as LazyComponent
                // A present value can never have the expected type
                if (component.holder.provider.get() != null) {
                    throw ClassCastException()
                }
            }
            2 -> (target as CredentialCallback).onResult(null)
            3 -> (target as SelectorController).callback()
                .onError(LaunchError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            4 -> (target as PickerController).callback()
                .onError(LaunchError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            5 -> (target as MethodChannel.Result).notImplemented()
            6 -> {
                // ON_PAUSE is sent only when no activity is resumed, and ON_STOP only when none is
                // started and a pause was already sent, so stop never goes out before pause.
                // Example: resumedCounter 0 and startedCounter 1 send ON_PAUSE only.
                val owner = target as ProcessLifecycleOwner
                val registry = owner.registry
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            // The pending list is drained front to back while no task is active. An entry is
            // removed only after its runnable returns, so a throwing runnable stays at index 0,
            // and a runnable that sets activeTask stops the loop on the next check.
            7 -> while (true) {
                val session = target as Session
                val pending = session.pendingTasks
                if (pending.isEmpty() || session.activeTask != null) {
                    return
                }
                pending[0].runnable.run()
                pending.removeAt(0)
            }
            8 -> {
                val runner = target as PendingRunner
                val pending = runner.pending
                if (pending != null) {
                    // pending is cleared only after it runs, so if it throws it stays set.
                    pending.run()
                    runner.pending = null
                }
            }
            9 -> BackInvoker.dispatch(target as BackInvoker)
            10 -> {
                // The key is required to be present, but can never have the expected type
                (target as Map.Entry<*, *>).key!!
                throw ClassCastException()
            }
            11 -> {
                // The callback is checked under the lock first, so a loader whose callback is
                // already cleared returns without fetching. The result is reported under the lock
                // again, and the ?. skips reporting if the callback was cleared meanwhile; cleanUp
                // runs after success and after failure.
                val loader = target as FontLoader
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val font = loader.fetchFont()
                    val resultCode = font.resultCode
                    if (resultCode == FontsContract.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized(loader.lock) {}
                    }
                    // Any result code other than RESULT_CODE_OK, the unavailable code included, is
                    // thrown here and reaches the callback through onFailed.
                    if (resultCode != FontsContract.Columns.RESULT_CODE_OK) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Trace sections are nested, and each endSection sits in a finally, so begins
                    // and ends stay paired even when typeface creation or metadata parsing throws.
                    val composite = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        Trace.beginSection(PlatformSupport.traceName("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            TypefaceFactory.IMPL.createFromFontInfo(loader.context, arrayOf(font), 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = BufferMapper.map(loader.context, font.uri)
                        // Either a missing buffer or a missing typeface fails the whole load
                        // through the catch below.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            Composite(typeface, MetadataReader.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(composite)
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(e)
                    }
                    loader.cleanUp()
                }
            }
            12 -> PlatformViewsController.b(target as PlatformViewsController)
            13 -> SnapshotsInSyncStreamHandler.a(target as EventChannel.EventSink)
            14 -> {
                val timeout = target as CallTimeout
                // The call is cancelled only when it is neither completed nor cancelled; future is
                // cleared in every case, so the timeout no longer refers to its scheduled run.
                val call = timeout.call
                if (call != null) {
                    val state = call.state
                    if (!state.completed && !state.cancelled) {
                        call.cancel()
                    }
                }
                timeout.future = null
            }
            15 -> (target as StreamCloser).close()
            16 -> {
                val stream = (target as StreamWrapper).stream
                // The work is handed to the stream's own executor as a SingleTask rather than done
                // on the current thread.
                stream.executor.execute(SingleTask(stream, 19))
            }
            17 -> {
                val holder = target as MultiHolder
                // The context is built from the connection settings and passed to the function;
                // when the returned task completes, a TaggedCallback holding the holder and that
                // context runs on the work queue's executor.
                val context = CallContext((holder.second as Connection).settings)
                ((holder.third as TaskFunction).apply(context) as Task<Any?>)
                    .addOnCompleteListener((holder.first as WorkQueue).executor, TaggedCallback(11, holder, context))
            }
            18 -> {
                val job = target as BackfillJob
                // One backfill pass runs inside a transaction, the written count is logged, and a
                // new instance of this kind is scheduled after IndexBackfiller.interval, with the
                // handle kept in job.task. If the transaction throws, no next pass is scheduled.
                val backfiller = job.backfiller
                val backfill = TaggedSupplier(backfiller, 23)
                val documentsWritten = backfiller.persistence.runTransactionWithResult("Backfill Indexes", backfill) as Int
                PlatformSupport.log(1, "IndexBackfiller", "Documents written: %s", documentsWritten)
                job.task = job.queue.enqueueAfterDelay(TimerId.INDEX_BACKFILL, IndexBackfiller.interval, SwitchedTaskRunner(job, 18))
            }
            19 -> {
                val scheduler = target as GcScheduler
                val localStore = scheduler.localStore
                val collect = TaggedCallback(13, localStore, scheduler.config)
                // The collection result is not used here. started is set and the next run
                // scheduled only after a collection returns, so a throwing collection ends the
                // repetition.
                localStore.persistence.runTransactionWithResult("Collect garbage", collect) as GcResults
                scheduler.started = true
                scheduler.task = scheduler.queue.enqueueAfterDelay(TimerId.GARBAGE_COLLECTION, GcParams.period, SwitchedTaskRunner(scheduler, 19))
            }
            20 -> {
                // found is a one-element array so that MigrationCheck can set it from inside the
                // row loop.
                val found = arrayOf(false)
                val persistence = (target as MigrationJob).persistence
                persistence.query("SELECT migration_name FROM data_migrations").forEachRow(MigrationCheck(found, 1))
                if (found[0]) {
                    val uids = HashSet<String>()
                    val cursor = persistence.query("SELECT DISTINCT uid FROM mutation_queues").startCursor()
                    // use closes the cursor even when reading a row throws.
                    cursor.use {
                        while (it.moveToNext()) {
                            uids.add(it.getString(0))
                        }
                    }
                    // For each user with queued mutations, keys from all of that user's batches
                    // are merged into one set, so a document touched by several batches is looked
                    // up once and processed with that user's queue, overlay cache and index
                    // manager.
                    for (uid in uids) {
                        val user = User(uid)
                        val queue = persistence.mutationQueueFor(user, persistence.indexManagerFor(user))
                        val keys = HashSet<Any?>()
                        for (batch in queue.items() as ArrayList<MutationBatch>) {
                            keys.addAll(batch.keys())
                        }
                        val overlays = persistence.overlayCacheFor(user)
                        val indexManager = persistence.indexManagerFor(user)
                        val documentCache = persistence.documentCache
                        Composite(documentCache, queue, overlays, indexManager, 18).process(documentCache.getAll(keys))
                    }
                    // The migration row is deleted only after every user has been processed, so an
                    // exception before this point leaves the row in place.
                    persistence.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
                }
            }
            21 -> {
                val stream = (target as StreamCallback).stream
                PlatformSupport.log(1, stream.javaClass.simpleName, "(%x) Stream is open", System.identityHashCode(stream))
                // The stream is marked open and its backoff reset; a health check is scheduled
                // only when none is pending, so repeated open events do not stack timers.
                stream.state = StreamState.Open
                stream.backoff.reset()
                if (stream.healthCheck == null) {
                    val check = StreamTask(stream, 1)
                    stream.healthCheck = stream.workQueue.enqueueAfterDelay(TimerId.HEALTH_CHECK_TIMEOUT, BaseStream.healthCheckDelay, check)
                }
            }
            22 -> {
                val tracker = target as OnlineTracker
                // timeoutTask is cleared before the state check, so the tracker no longer holds
                // this timer even when the check fails.
                tracker.timeoutTask = null
                LoadCallback.checkState("Timer should be canceled if we transitioned to a different state.", tracker.state == 1)
                tracker.logStatus("Backend didn't respond within 10 seconds\n")
                tracker.transitionTo(3)
            }
            23 -> {
                // Finishing activities are skipped. From API 28 recreate() is called directly.
                // Below that, the reflective route is tried only when a stop method exists and, on
                // API 26 and 27, the relaunch method too; otherwise it falls back to recreate().
                val activity = target as Activity
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        val relaunchNeeded = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1
                        val relaunch = ActivityRecreator.requestRelaunchMethod
                        if ((!relaunchNeeded || relaunch != null) &&
                            (ActivityRecreator.performStopMethod != null || ActivityRecreator.performStopLegacyMethod != null)
                        ) {
                            try {
                                val token = ActivityRecreator.tokenField.get(activity)
                                val thread = ActivityRecreator.threadField.get(activity)
                                // Both the token and the thread must be present. The watcher is
                                // registered on the application, and posts to the main handler
                                // bracket the relaunch; the second post is in finally, so it runs
                                // even when the relaunch throws.
                                if (token != null && thread != null) {
                                    val application = activity.application
                                    val watcher = RecreationWatcher(activity)
                                    application.registerActivityLifecycleCallbacks(watcher)
                                    val handler = ActivityRecreator.mainHandler
                                    handler.post(PairTask(12, watcher, token))
                                    try {
                                        if (relaunchNeeded) {
                                            relaunch!!.invoke(thread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        handler.post(PairTask(13, application, watcher))
                                    }
                                    // This return skips the fallback below. If the relaunch
                                    // throws, the catch swallows it and recreate() runs after the
                                    // cleanup post.
                                    return
                                }
                            } catch (e: Throwable) {
                                // The reflective route failed; fall back to a plain recreate below
                            }
                        }
                        activity.recreate()
                    }
                }
            }
            24 -> {
                // This kind always throws: an OutOfMemoryError becomes a new OutOfMemoryError with
                // a hint and the original as its cause, and anything else is wrapped in
                // RuntimeException.
                val cause = target as Throwable
                if (cause is OutOfMemoryError) {
                    val error: Throwable = OutOfMemoryError("Firestore (26.1.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.")
                    error.initCause(cause)
                    throw error
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.1.0).", cause)
            }
            else -> {
                val repeater = target as ScheduledRepeater
                // Any remaining kind lands here, and it must run on the repeater's queue. The task
                // runs only while a future is set, and the schedule is cleared before it runs.
                repeater.queue.verifyOnQueue()
                if (repeater.future != null) {
                    repeater.clearSchedule()
                    repeater.task.run()
                }
            }
        }
    }
}
