/*
 * Fills index_entries for each pair of configured field and cached document that has no entry yet,
 * one pass per call.
 */
package local

import org.json.JSONObject

class IndexBackfiller(val persistence: SqlitePersistence) {
    /** One pass: the number of documents given index entries. */
    fun backfill(): Int {
        val documents = HashSet<String>()
        // The cross join pairs every field with every document, and NOT EXISTS skips pairs already
        // indexed. Fields name and age with documents {"name":"a"} and {"age":3} give four rows,
        // two of them with a null value, and a result of 2.
        persistence.query(
            "SELECT c.field, d.path, d.contents FROM index_configuration c, remote_documents d WHERE NOT EXISTS " +
                "(SELECT 1 FROM index_entries e WHERE e.field = c.field AND e.path = d.path)"
        ).forEachRow {
            // opt gives null for an absent field, which is stored as NULL; that entry still keeps
            // the pair out of later passes.
            val value = JSONObject(it.getString(2)).opt(it.getString(0))
            persistence.execute("INSERT INTO index_entries (field, path, value) VALUES (?, ?, ?)", it.getString(0), it.getString(1), value?.toString())
            documents.add(it.getString(1))
        }
        return documents.size
    }

    companion object {
        const val interval = 60_000L
    }
}
