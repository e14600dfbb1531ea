/*
 * Keeps the local document store in one SQLite database, named from the persistence key and the
 * database id. SQL runs through query, execute and delete. The document cache, the overlays and
 * the per-user mutation queues build on those three. runTransactionWithResult commits only when
 * its supplier returns normally. clearData removes the whole database file by name.
 */
package local

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import common.MultiHolder
import java.util.function.Consumer
import java.util.function.Supplier
import mutations.MutationBatch
import org.json.JSONObject
import store.StoreException
import users.User

class SqlitePersistence(context: Context, databaseId: String, persistenceKey: String) {
    /**
     * Schema version 1 creates every table in onCreate; onUpgrade does nothing, so an existing
     * version-1 database keeps its tables as they are.
     */
    private val db = object : SQLiteOpenHelper(context, databaseName(databaseId, persistenceKey), null, 1) {
        override fun onCreate(db: SQLiteDatabase) = listOf(
            "CREATE TABLE data_migrations (migration_name TEXT PRIMARY KEY)",
            "CREATE TABLE mutation_queues (uid TEXT PRIMARY KEY)",
            "CREATE TABLE mutations (uid TEXT, batch_id INTEGER, patches TEXT, PRIMARY KEY (uid, batch_id))",
            "CREATE TABLE remote_documents (path TEXT PRIMARY KEY, contents TEXT)",
            "CREATE TABLE document_overlays (uid TEXT, path TEXT, batch_id INTEGER, contents TEXT, PRIMARY KEY (uid, path))",
            "CREATE TABLE index_configuration (field TEXT PRIMARY KEY)",
            "CREATE TABLE index_entries (field TEXT, path TEXT, value TEXT, PRIMARY KEY (field, path))"
        ).forEach(db::execSQL)

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }.writableDatabase

    /**
     * One cache per persistence; it reads remote_documents on each call.
     */
    val documentCache = DocumentCache()

    /**
     * The lambda returns Unit, so the Runnable follows the same rule of commit or roll back.
     */
    fun runTransaction(name: String, action: Runnable) = runTransactionWithResult(name) { action.run() }

    /**
     * When the supplier throws, setTransactionSuccessful is skipped, so endTransaction in finally
     * rolls back every write and the exception propagates.
     */
    fun <T> runTransactionWithResult(name: String, supplier: Supplier<T>): T {
        db.beginTransaction()
        try {
            return supplier.get().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Nothing runs until startCursor or forEachRow is called; args bind to the ? markers in order.
     */
    fun query(sql: String, vararg args: String) = Query(sql, args)

    /**
     * Binds args to the ? markers in order; the statement's outcome is not returned.
     */
    fun execute(sql: String, vararg args: Any?) = db.execSQL(sql, args)

    /** Deletes the rows of [table] that [where] selects; the number deleted. */
    fun delete(table: String, where: String, vararg args: String) = db.delete(table, where, args)

    /** The user's mutation queue: its items() are the user's batches, in batch order. */
    fun mutationQueueFor(user: User, indexManager: IndexBackfiller) = object : MultiHolder(this, user, indexManager) {
        // Reads on every call, so batches written since the last call appear; a user with no rows
        // gives an empty list.
        override fun items() = ArrayList<MutationBatch>().also { batches ->
            query("SELECT batch_id, patches FROM mutations WHERE uid = ? ORDER BY batch_id", user.uid)
                .forEachRow { batches += MutationBatch(it.getInt(0), JSONObject(it.getString(1))) }
        }
    }

    /** Index entries are shared by all users, so the backfiller is every user's index manager. */
    fun indexManagerFor(user: User) = IndexBackfiller(this)

    fun overlayCacheFor(user: User) = OverlayCache(user.uid)

    inner class Query(private val sql: String, private val args: Array<out String>) {
        // The caller owns the returned cursor and must close it, as forEachRow and getAll do
        // through use.
        fun startCursor(): Cursor = db.rawQuery(sql, args)

        // The consumer gets the same cursor moved on row by row and must not keep it past accept.
        fun forEachRow(consumer: Consumer<Cursor>) = startCursor().use { while (it.moveToNext()) consumer.accept(it) }
    }

    inner class DocumentCache {
        /** Each document's contents; empty where none is cached. */
        fun getAll(keys: Collection<*>) = keys.associate { key ->
            key as String
            // A key that isn't a String fails the cast, and duplicate keys collapse into one map
            // entry. Stored contents that aren't JSON throw JSONException.
            key to (query("SELECT contents FROM remote_documents WHERE path = ?", key).startCursor()
                .use { if (it.moveToNext()) JSONObject(it.getString(0)) else JSONObject() })
        }
    }

    inner class OverlayCache(private val uid: String) {
        /**
         * INSERT OR REPLACE on the (uid, path) key keeps one overlay per user and document, so a
         * later save replaces the earlier one.
         */
        fun save(path: String, batchId: Int, contents: JSONObject) = execute(
            "INSERT OR REPLACE INTO document_overlays (uid, path, batch_id, contents) VALUES (?, ?, ?, ?)",
            uid, path, batchId, contents.toString()
        )
    }

    companion object {
        /**
         * Key "key" and id "db" give firestore.key.db, the same name that clearData deletes.
         */
        private fun databaseName(databaseId: String, persistenceKey: String) = "firestore.$persistenceKey.$databaseId"

        /**
         * A missing file is not an error. An existing one that deleteDatabase can't remove, such
         * as a directory holding a file, throws StoreException.
         */
        fun clearData(context: Context, databaseId: String, persistenceKey: String) {
            val file = context.getDatabasePath(databaseName(databaseId, persistenceKey))
            if (file.exists() && !SQLiteDatabase.deleteDatabase(file)) {
                throw StoreException("Failed to clear persistence: $file")
            }
        }
    }
}
