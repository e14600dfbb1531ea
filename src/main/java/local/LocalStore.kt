/*
 * Trims cached documents to the newest ones by rowid; GcParams gives the limit and the period.
 */
package local

class LocalStore(val persistence: SqlitePersistence) {
    /** Removes the cached documents beyond the newest [GcParams.maxDocuments]. */
    fun collectGarbage(params: GcParams) = GcResults(
        persistence.delete(
            "remote_documents", "rowid NOT IN (SELECT rowid FROM remote_documents ORDER BY rowid DESC LIMIT ?)",
            params.maxDocuments.toString()
        )
    )
}

/**
 * With three documents and a limit of 1, the highest rowid is kept and 2 are reported removed.
 */
class GcParams(val maxDocuments: Int) {
    companion object {
        const val period = 300_000L
    }
}

class GcResults(val documentsRemoved: Int)
