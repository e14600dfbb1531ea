/*
 * Exercises CallbackDispatcher and SwitchedTaskRunner, runnables whose kind code picks what they
 * do, across the callback, storage, scheduling and lifecycle code, under Robolectric. Each test
 * builds its target objects, runs one or more kinds, and checks the effect through seen, database
 * rows, logs or object fields. Database tests share one lazily opened SqlitePersistence. Timers go
 * through one WorkQueue, whose single thread onQueue waits on.
 */
package app.tasks

import android.app.Activity
import android.graphics.Typeface
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import async.TimerId
import async.WorkQueue
import backnav.*
import callbacks.LoadCallback
import client.CallContext
import client.StoreClient
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import common.MultiHolder
import common.TypefaceTarget
import components.LazyComponent
import components.TaskFunction
import credentialerrors.*
import credentials.CredentialCallback
import credentials.CredentialResult
import deferred.DeferredHandler
import emojiload.FontLoader
import entries.EntryOwner
import executors.ListenableTask
import executors.PriorityRunner
import futures.BaseFuture
import holders.Holder
import inject.ValueSource
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.*
import java.util.concurrent.TimeUnit.MILLISECONDS
import jobs.BackfillJob
import jobs.MigrationJob
import kotlin.jvm.internal.Ref
import lazyinject.DeferredSource
import lazyinject.SetSource
import local.*
import org.json.JSONException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import picker.PickerController
import queued.QueuedTask
import remote.*
import replies.ReplyHolder
import scheduling.GcScheduler
import selector.SelectorController
import serial.SerialRunner
import shared.Composite
import store.*
import streamcallbacks.StreamCallback
import transport.*
import workers.*

@RunWith(RobolectricTestRunner::class)
class RunnersTest {
    private val context = RuntimeEnvironment.getApplication()
    // Callbacks append here, so both the order and the identity of deliveries can be checked;
    // JUnit builds a fresh instance for each test.
    private val seen = ArrayList<Any?>()
    // Records results and errors in one list, so a single list shows every credential outcome in
    // order.
    private val callback = object : CredentialCallback {
        override fun onResult(result: CredentialResult?) { seen += result }
        override fun onError(error: Any?) { seen += error }
    }

    @Test
    fun typefaceReachesItsTarget() {
        val target = object : TypefaceTarget {
            override fun onTypeface(typeface: Typeface) { seen += typeface }
        }
        CallbackDispatcher(0, target, Typeface.DEFAULT).run()
        // Only one entry is expected, so this run with code 0 must not call onTypeface.
        SwitchedTaskRunner(target, 0).run()
        assertEquals(listOf(Typeface.DEFAULT), seen)
    }

    @Test
    fun credentialOutcomesReachTheirCallback() {
        // A Kotlin ref cell; the expected delivery is its element, not the cell.
        val cell = Ref.ObjectRef<Any?>().apply { element = "held" }
        val result = CredentialResult()
        val launch = LaunchError("launch")
        val provider = ProviderError()
        val selector = SelectorController(callback)
        val picker = PickerController(callback)
        // Each run must add exactly one entry, the very object paired with it; assertSame after
        // removeAt(0) checks identity and order together.
        val cases = listOf(
            CallbackDispatcher(1, callback, cell) to "held", CallbackDispatcher(3, callback, 3) to 3,
            CallbackDispatcher(4, selector, result) to result, CallbackDispatcher(5, selector, cell) to "held",
            CallbackDispatcher(6, selector, launch) to launch, CallbackDispatcher(7, picker, result) to result,
            CallbackDispatcher(8, picker, cell) to "held", CallbackDispatcher(9, picker, launch) to launch,
            CallbackDispatcher(10, picker, provider) to provider, SwitchedTaskRunner(callback, 2) to null
        )
        for ((task, expected) in cases) {
            task.run()
            assertSame(expected, seen.removeAt(0))
        }
        // An exception given to code 2 arrives as a MessageError with the same message.
        CallbackDispatcher(2, callback, Exception("boom")).run()
        SwitchedTaskRunner(selector, 3).run()
        SwitchedTaskRunner(picker, 4).run()
        assertEquals("boom", (seen[0] as MessageError).message)
        // Code 3 on the selector and code 4 on the picker both report a LaunchError with the
        // selector launch message.
        for (error in seen.drop(1)) assertTrue((error as LaunchError).message!!.startsWith("Failed to launch the selector UI."))
        // Code 4 expects a SelectorController, so a picker fails the cast.
        assertThrows(ClassCastException::class.java) { CallbackDispatcher(4, picker, launch).run() }
    }

    @Test
    fun repliesAnswerTheMethodCall() {
        val reply = object : MethodChannel.Result {
            override fun success(result: Any?) { seen += result }
            override fun notImplemented() { seen += "not implemented" }
        }
        // Code 11 passes 42 to success, and the runner with code 5 answers notImplemented.
        CallbackDispatcher(11, ReplyHolder(reply), 42).run()
        SwitchedTaskRunner(reply, 5).run()
        assertEquals(listOf(42, "not implemented"), seen)
    }

    @Test
    fun pluginAndEngineStandInsAreReached() {
        // Each of these codes completes its task source successfully; code 21 is given a string
        // instead of a plugin.
        val plugins = listOf(20 to FlutterFirebaseAuthPlugin(), 21 to "[DEFAULT]", 22 to FirebaseRemoteConfigPlugin(), 24 to FlutterFirebaseFirestorePlugin())
        for ((kind, plugin) in plugins) {
            val source = TaskCompletionSource<Void>()
            CallbackDispatcher(kind, plugin, source).run()
            assertTrue(source.task.isSuccessful)
        }
        val sink = EventChannel.EventSink { seen += it }
        // Code 23 sends the list to the sink and the runner with code 13 sends null, which gives
        // the first two expected entries.
        CallbackDispatcher(23, sink, arrayListOf("key")).run()
        SwitchedTaskRunner(sink, 13).run()
        CallbackDispatcher(25, true, GeneratedAndroidFirebaseFirestore.Result<Void> { seen += "answered" }).run()
        val controller = PlatformViewsController()
        SwitchedTaskRunner(controller, 12).run()
        // frames is expected to read 1 after one code-12 run on the controller.
        assertEquals(listOf(listOf("key"), null, "answered", 1), seen + controller.frames)
    }

    @Test
    fun backPressesReachTheDispatcher() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val dispatcher = BackDispatcher { seen += "back" }
        // Code 14 hooks the dispatcher to the activity, so the activity's own back press reaches
        // it, while code 9 dispatches directly.
        CallbackDispatcher(14, activity, dispatcher).run()
        activity.onBackPressed()
        SwitchedTaskRunner(BackInvoker(dispatcher), 9).run()
        assertEquals(listOf("back", "back"), seen)

        val runner = PendingRunner { throw IllegalStateException() }
        // When the pending runnable throws, it stays set.
        assertThrows(IllegalStateException::class.java) { SwitchedTaskRunner(runner, 8).run() }
        assertNotNull(runner.pending)
        // pending is still set while it runs and is cleared only after a normal return.
        runner.pending = Runnable { assertNotNull(runner.pending) }
        SwitchedTaskRunner(runner, 8).run()
        assertNull(runner.pending)
    }

    @Test
    fun processOwnerSendsPauseThenStop() {
        // Both counters at 1 mean the process is still started and resumed, so the first step
        // sends nothing.
        val owner = ProcessLifecycleOwner().apply { startedCounter = 1; resumedCounter = 1; pauseSent = false; stopSent = false }
        val step = { SwitchedTaskRunner(owner, 6).run(); listOf(owner.pauseSent, owner.stopSent, owner.registry.state) }
        assertEquals(listOf(false, false, Lifecycle.State.INITIALIZED), step())
        owner.resumedCounter = 0
        // Dropping the resumed count sends pause only; dropping the started count afterwards sends
        // stop too and moves the registry to CREATED.
        assertEquals(listOf(true, false, Lifecycle.State.STARTED), step())
        owner.startedCounter = 0
        assertEquals(listOf(true, true, Lifecycle.State.CREATED), step())
    }

    @Test
    fun recreatesAnActivityUnlessItIsFinishing() {
        for (finishing in listOf(false, true)) {
            val controller = Robolectric.buildActivity(Activity::class.java).setup()
            val activity = controller.get().apply { if (finishing) finish() }
            // Code 23 asks for recreation, which happens on the main looper, so the looper is
            // idled before comparing.
            SwitchedTaskRunner(activity, 23).run()
            shadowOf(Looper.getMainLooper()).idle()
            // A live activity is replaced, so controller.get() differs; a finishing one is left as
            // it is.
            assertEquals(finishing, activity === controller.get())
        }
    }

    private fun load(name: String): Any {
        val outcomes = ArrayList<Any>()
        // Fonts are read from filesDir, and the callback records whichever outcome arrives.
        val loader = FontLoader(context, context.filesDir, name, object : LoadCallback() {
            override fun onLoaded(result: Composite) { outcomes += result }
            override fun onFailed(error: Throwable) { outcomes += error }
        })
        SwitchedTaskRunner(loader, 11).run()
        // After either outcome the loader has dropped its callback.
        assertNull(loader.callback)
        // single() fails unless exactly one outcome was delivered.
        return outcomes.single()
    }

    /** A font with one "meta" table, holding data 0x01020304 under [tag]. */
    private fun font(name: String, tag: String) = File(context.filesDir, name).writeBytes(
        ByteBuffer.allocate(60).putInt(0x10000).putShort(1).putShort(0).putInt(0).put("meta".toByteArray())
            .putInt(0).putInt(28).putInt(32).putInt(1).putInt(0).putInt(0).putInt(1).put(tag.toByteArray())
            .putInt(28).putInt(4).putInt(0x01020304).array()
    )

    @Test
    fun loadsTheFontWithItsEmojiMetadata() {
        font("emoji.ttf", "Emji")
        val loaded = load("emoji.ttf") as Composite
        // The four data bytes stored under Emji, read back as one int.
        assertEquals(0x01020304, loaded.metadata!!.getInt(0))
        assertEquals(0, loaded.typeface!!.style)
    }

    @Test
    fun failuresGoToOnFailed() {
        // A missing file gives fetchFont's not-found result code, which the message reports.
        assertEquals("fetchFonts result is not OK. (1)", (load("missing.ttf") as RuntimeException).message)
        File(context.filesDir, "folder.ttf").mkdir()
        // A directory of that name exists but can't be opened as a file, so loading fails before
        // any parsing.
        assertEquals("Unable to open file.", (load("folder.ttf") as RuntimeException).message)
        font("plain.ttf", "Xxxx")
        // A font whose meta table has no Emji map fails with the reader's IOException.
        assertEquals(IOException::class.java, load("plain.ttf").javaClass)
    }

    @Test
    fun poolRunsTasksAndKeepsGroupsOfBusySessions() {
        // Runnable::run runs each dispatched task at once on the test thread, so every submit
        // finishes its work before returning.
        val pool = WorkerPool(Runnable::run, 2)
        // A session with a pending task counts as busy.
        val busy = Holder(Session().apply { pendingTasks += QueuedTask {} })
        pool.submit(WorkerTask({ seen += 1 }, busy, 7))
        pool.submit(WorkerTask({ seen += 2 }, Holder(Session()), 8))
        // Exactly one group is expected to stay bound after both tasks end; the third task, from
        // the busy session's group, is expected on that worker.
        val bound = pool.workersById.values.single()
        val third = WorkerTask({ seen += 3 }, busy, 7)
        pool.submit(third)
        assertEquals(listOf(1, 2, 3), seen)
        assertSame(third, bound.lastTask)
        // Both workers are idle again once the third task ends.
        assertEquals(2, pool.idleWorkers.size)
        // A throwing task propagates straight out of submit through the direct executor; its
        // worker then stays busy and keeps its lastTask.
        assertThrows(IllegalStateException::class.java) { pool.submit(WorkerTask({ throw IllegalStateException() }, null, 7)) }
        assertSame(third, bound.lastTask)
        assertEquals(setOf(bound), pool.busyWorkers)
    }

    @Test
    fun sessionRunsPendingTasksUntilOneMakesItActive() {
        val session = Session()
        val last = QueuedTask { seen += 3 }
        session.pendingTasks += listOf(QueuedTask { seen += 1 }, QueuedTask { session.activeTask = WorkerTask({}, null, null) }, last)
        // Code 7 runs the pending tasks in order, removing each one, and stops once a task sets an
        // active task.
        SwitchedTaskRunner(session, 7).run()
        assertEquals(listOf(1), seen)
        assertEquals(listOf(last), session.pendingTasks)
    }

    @Test
    fun sourcesAreProvidedOnceAndSetsFilledWhenRead() {
        val source = ValueSource { "value" }
        val deferred = DeferredSource { seen += it }
        // The handler receives the source itself, and get then reads through it.
        deferred.provide(source)
        assertEquals(listOf(source, "value"), seen + deferred.get())
        assertEquals("provide() can be called only once.", assertThrows(IllegalStateException::class.java) { deferred.provide(source) }.message)
        val set = SetSource()
        // Before the first read, added sources stay pending and values stays null.
        set.add { 1 }
        assertNull(set.values)
        assertEquals(setOf(1), set.get())
        // After the read, a new source is added to values at once.
        set.add { 2 }
        assertEquals(setOf(1, 2), set.values)

        // A provider that gives null passes; one that gives 1, and a map entry with an EntryOwner,
        // both end in ClassCastException.
        SwitchedTaskRunner(LazyComponent { null }, "absent", DeferredHandler {}).run()
        assertThrows(ClassCastException::class.java) { SwitchedTaskRunner(LazyComponent { 1 }, "present", DeferredHandler {}).run() }
        assertThrows(ClassCastException::class.java) { SwitchedTaskRunner(mapOf(1 to 2).entries.first(), EntryOwner()).run() }
    }

    @Test
    fun priorityRunnerThreadsTakeItsPriorityAndPolicy() {
        val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build()
        // One thread from the factory runs the callable, which reads its own priority and policy.
        val executor = Executors.newSingleThreadExecutor(PriorityRunner(Process.THREAD_PRIORITY_BACKGROUND, policy))
        val seen = executor.submit(Callable { listOf(Process.getThreadPriority(Process.myTid()), StrictMode.getThreadPolicy().toString()) })
        assertEquals(listOf(Process.THREAD_PRIORITY_BACKGROUND, policy.toString()), seen.get())
    }

    @Test
    fun listenableTaskKeepsTheFirstValueOrTheFailure() {
        val future = ListenableTask()
        // Code 18 runs the callable and completes the holder's future; the second result comes too
        // late to replace the first.
        CallbackDispatcher(18, Callable { null }, Holder(future)).run()
        CallbackDispatcher(18, Callable { "late" }, Holder(future)).run()
        // A null result is stored as NULL_VALUE and read back as null.
        assertSame(BaseFuture.NULL_VALUE, future.value)
        assertNull(future.get())
        val failed = ListenableTask()
        // A thrown exception becomes a Failure, so get throws ExecutionException with it as the
        // cause.
        CallbackDispatcher(18, Callable { throw IllegalStateException("failed") }, Holder(failed)).run()
        assertEquals("failed", assertThrows(ExecutionException::class.java) { failed.get() }.cause!!.message)
    }

    @Test
    fun serialRunnerRunsOneAfterAnotherPastAFailure() {
        val queued = ArrayList<Runnable>()
        // The executor only collects tasks, so the test decides when each one runs.
        val serial = SerialRunner { queued += it }
        serial.execute { seen += 1; throw IllegalStateException() }
        serial.execute { seen += 2 }
        // The second task waits until the first one ends.
        assertEquals(1, queued.size)
        assertThrows(IllegalStateException::class.java) { queued.removeAt(0).run() }
        // The first task threw, yet the second was still handed over.
        queued.single().run()
        assertEquals(listOf(1, 2), seen)
    }

    // Opened on first use; every database test shares the firestore.key.db file.
    private val persistence by lazy { SqlitePersistence(context, "db", "key") }
    private val queue = WorkQueue()

    // Gives the first column of every row, as text.
    private fun rows(sql: String) = ArrayList<String>().also { rows -> persistence.query(sql).forEachRow { rows += it.getString(0) } }

    // Paths docs/0, docs/1 and so on, inserted in order so that rowids rise with the index.
    private fun documents(vararg contents: String) = contents.forEachIndexed { i, json ->
        persistence.execute("INSERT INTO remote_documents VALUES (?, ?)", "docs/$i", json)
    }

    @Test
    fun clearDataDeletesTheDatabaseOrFails() {
        // Creates the database file, so clearing has something to delete.
        documents("{}")
        // A directory holding a file sits at the second database's path, so deleting it fails.
        File(context.getDatabasePath("firestore.key.busy"), "file").apply { parentFile!!.mkdirs() }.writeText("")
        // Code 26 clears the named database and completes the source, failing it with a
        // StoreException when the file can't be removed.
        val results = listOf("db", "busy").map { id ->
            TaskCompletionSource<Void?>().also { CallbackDispatcher(26, FirebaseFirestore(context, id, "key"), it).run() }.task
        }
        assertTrue(results[0].isSuccessful)
        assertFalse(context.getDatabasePath("firestore.key.db").exists())
        assertTrue(results[1].exception is StoreException)
    }

    @Test
    fun snapshotsReachTheSinkAndListenersAreRemoved() {
        val sent = ArrayList<Any?>()
        val listener = SnapshotListener(EventChannel.EventSink { sent += it })
        val snapshot = Snapshot(listOf("docs/0"))
        // Code 27 sends the snapshot to the listener's sink.
        CallbackDispatcher(27, SnapshotEmitter(listener), snapshot).run()
        assertEquals(listOf(snapshot), sent)
        val client = StoreClient(LocalStore(persistence))
        client.eventManager.listeners += listener
        // Code 29 removes the listener from the client's event manager.
        CallbackDispatcher(29, client, listener).run()
        assertTrue(client.eventManager.listeners.isEmpty())
    }

    @Test
    fun backfillIndexesTheConfiguredFieldsAndReschedules() {
        // Code 28 makes name and age the indexed fields, through the client's local store.
        CallbackDispatcher(28, StoreClient(LocalStore(persistence)), arrayListOf("name", "age")).run()
        documents("""{"name": "a"}""", """{"age": 3}""")
        val job = BackfillJob(IndexBackfiller(persistence), queue)
        // Code 18 runs one backfill pass, logs the count and schedules the next pass.
        SwitchedTaskRunner(job, 18).run()
        // The null-valued pairs, name for docs/1 and age for docs/0, are written too but filtered
        // out here.
        assertEquals(listOf("age docs/1 3", "name docs/0 a"), rows("SELECT field || ' ' || path || ' ' || value FROM index_entries WHERE value NOTNULL ORDER BY 1"))
        assertEquals("Documents written: 2", ShadowLog.getLogsForTag("IndexBackfiller").single().msg)
        // A remaining delay close to the full interval shows the next pass was just scheduled;
        // five seconds of slack covers the test's own run time.
        assertTrue(job.task!!.getDelay(MILLISECONDS) > IndexBackfiller.interval - 5_000)

        persistence.execute("INSERT INTO remote_documents VALUES (?, ?)", "docs/bad", "not json")
        val failing = BackfillJob(IndexBackfiller(persistence), queue)
        // Contents that aren't JSON abort the pass with JSONException, and no next pass is
        // scheduled.
        assertThrows(JSONException::class.java) { SwitchedTaskRunner(failing, 18).run() }
        assertNull(failing.task)
    }

    @Test
    fun garbageCollectionKeepsTheNewestDocumentsAndReschedules() {
        documents("{}", "{}", "{}")
        val scheduler = GcScheduler(LocalStore(persistence), GcParams(1), queue)
        // With a limit of 1, only the newest of the three documents survives.
        SwitchedTaskRunner(scheduler, 19).run()
        assertEquals(listOf("docs/2"), rows("SELECT path FROM remote_documents"))
        assertTrue(scheduler.started)
        assertTrue(scheduler.task!!.getDelay(MILLISECONDS) > GcParams.period - 5_000)
    }

    @Test
    fun overlayMigrationRunsOnlyWhenPending() {
        // One cached document, and two queued batches for one user that patch it.
        documents("""{"z": 0}""")
        persistence.execute("INSERT INTO mutation_queues VALUES (?)", "alice")
        persistence.execute("INSERT INTO mutations VALUES (?, 1, ?), (?, 2, ?)", "alice", """{"docs/0": {"x": 1}}""", "alice", """{"docs/0": {"x": 2, "y": 3}}""")
        val overlays = "SELECT uid || ' ' || path || ' ' || batch_id || ' ' || contents FROM document_overlays"
        // Without a pending BUILD_OVERLAYS row, the migration writes nothing.
        SwitchedTaskRunner(MigrationJob(persistence), 20).run()
        assertEquals(listOf<String>(), rows(overlays))
        persistence.execute("INSERT INTO data_migrations VALUES (?)", "BUILD_OVERLAYS")
        SwitchedTaskRunner(MigrationJob(persistence), 20).run()
        // Batch 1 sets x to 1; batch 2 overwrites x and adds y. The overlay records batch 2, the
        // last batch to touch the path, and the migration row is removed afterwards.
        assertEquals(listOf("""alice docs/0 2 {"z":0,"x":2,"y":3}"""), rows(overlays))
        assertEquals(listOf<String>(), rows("SELECT migration_name FROM data_migrations"))
    }

    // Runs the action on the queue thread with no delay and blocks until it finishes; a failure
    // comes back as ExecutionException.
    private fun onQueue(action: Runnable) = queue.enqueueAfterDelay(TimerId.HEALTH_CHECK_TIMEOUT, 0, action).get()

    @Test
    fun repeaterRunsItsTaskOnceUnlessCleared() {
        var runs = 0
        val repeater = ScheduledRepeater(queue) { runs++ }
        // Scheduling from the queue thread runs the task once.
        onQueue { repeater.schedule(TimerId.GARBAGE_COLLECTION, 0) }
        // Clearing right after scheduling, within the same queue task, is expected to keep the
        // scheduled run from running the task again.
        onQueue { repeater.schedule(TimerId.GARBAGE_COLLECTION, 0); repeater.clearSchedule() }
        // Zero-delay tasks run in the order they were queued, so any scheduled run has finished by
        // this point.
        onQueue {}
        assertEquals(1, runs)
        // Off the queue thread, the repeater's run throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { SwitchedTaskRunner(repeater, 25).run() }
    }

    // A sixty-second timer that stays pending during the test, so clearing it can be observed.
    private fun timer() = queue.enqueueAfterDelay(TimerId.HEALTH_CHECK_TIMEOUT, 60_000) {}

    @Test
    fun callsAreCancelledClosedAndCompleted() {
        val queued = ArrayList<Runnable>()
        val open = Call { queued += it }
        val closed = Call(Runnable::run).apply { close() }
        for (call in listOf(open, closed, null)) {
            // Code 14 cancels a call that isn't completed, leaves a closed one alone, accepts
            // null, and clears the timer field in all three cases.
            val timeout = CallTimeout(call).apply { future = timer() }
            SwitchedTaskRunner(timeout, 14).run()
            assertNull(timeout.future)
        }
        assertEquals(listOf(true, false), listOf(open.state.cancelled, closed.state.cancelled))
        val closer = Call(Runnable::run)
        // Code 15 closes the call at once, while code 16 queues the close on the wrapped call's
        // executor, so open completes only when that queued task runs.
        SwitchedTaskRunner(StreamCloser(closer), 15).run()
        SwitchedTaskRunner(StreamWrapper(open), 16).run()
        assertEquals(listOf(true, false), listOf(closer.state.completed, open.state.completed))
        queued.single().run()
        assertTrue(open.state.completed)

        val connection = Connection("backend")
        val call = TaskCompletionSource<Any?>()
        var context: CallContext? = null
        // Code 17 calls the function with a context built from the connection's settings. Once its
        // task completes, work on the queue stores the outcome on the connection, hence the wait.
        SwitchedTaskRunner(MultiHolder(queue, connection, TaskFunction { context = it; call.task }), 17).run()
        call.setResult("done")
        onQueue {}
        assertEquals(listOf("backend", "done"), listOf(context!!.settings, connection.lastOutcome))
    }

    @Test
    fun openStreamResetsBackoffAndSchedulesOneHealthCheck() {
        val stream = BaseStream(queue)
        // A raised backoff, so the reset to one second is visible.
        stream.backoff.currentDelay = 8_000
        SwitchedTaskRunner(StreamCallback(stream), 21).run()
        val check = stream.healthCheck!!
        // A second open keeps the pending health check instead of scheduling another.
        SwitchedTaskRunner(StreamCallback(stream), 21).run()
        assertEquals(listOf(StreamState.Open, 1_000L), listOf(stream.state, stream.backoff.currentDelay))
        assertSame(check, stream.healthCheck)
        assertTrue(check.getDelay(MILLISECONDS) > 5_000)
    }

    @Test
    fun onlineTimeoutGoesOfflineOnlyFromUnknown() {
        val tracker = OnlineTracker().apply { timeoutTask = timer() }
        // From state 1 the timeout moves to 3, clears its task and logs at warning level.
        SwitchedTaskRunner(tracker, 22).run()
        assertEquals(listOf(3, null), listOf(tracker.state, tracker.timeoutTask))
        assertEquals("Backend didn't respond within 10 seconds\n", ShadowLog.getLogsForTag("OnlineStateTracker").single().msg)
        // From state 3, the same timeout throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { SwitchedTaskRunner(tracker, 22).run() }
    }

    @Test
    fun internalErrorsAreRethrownWrapped() {
        val oom = OutOfMemoryError()
        // An OutOfMemoryError is rethrown as a new one that carries the original as its cause.
        val memory = assertThrows(OutOfMemoryError::class.java) { SwitchedTaskRunner(oom, 24).run() }
        assertTrue(memory.cause === oom && memory.message!!.startsWith("Firestore (26.1.0) ran out of memory."))
        val cause = IllegalStateException()
        // Any other throwable is wrapped in a RuntimeException with the internal-error message.
        val internal = assertThrows(RuntimeException::class.java) { SwitchedTaskRunner(cause, 24).run() }
        assertTrue(internal.cause === cause && internal.message == "Internal error in Cloud Firestore (26.1.0).")
    }
}
