package local

class LocalStore(val persistence: SqlitePersistence) {
    /** Removes the cached documents beyond the newest [GcParams.maxDocuments]. */
    fun collectGarbage(params: GcParams): GcResults {
        val stale = "FROM remote_documents WHERE rowid NOT IN (SELECT rowid FROM remote_documents ORDER BY rowid DESC LIMIT ?)"
        val removed = persistence.query("SELECT COUNT(*) $stale", params.maxDocuments.toString()).startCursor()
            .use { it.moveToNext(); it.getInt(0) }
        persistence.execute("DELETE $stale", params.maxDocuments)
        return GcResults(removed)
    }
}

class GcParams(val maxDocuments: Int) {
    companion object {
        const val period = 300_000L
    }
}

class GcResults(val documentsRemoved: Int)
