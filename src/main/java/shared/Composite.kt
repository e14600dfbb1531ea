package shared

import android.graphics.Typeface
import common.MultiHolder
import java.nio.ByteBuffer
import local.IndexBackfiller
import local.SqlitePersistence
import mutations.MutationBatch
import org.json.JSONObject

/** A loaded emoji font with its metadata; or (kind 18) the overlay migration's writer of a user's overlays. */
class Composite(val typeface: Typeface?, val metadata: ByteBuffer?) {
    private var queue: MultiHolder? = null
    private var overlays: SqlitePersistence.OverlayCache? = null

    constructor(
        documentCache: SqlitePersistence.DocumentCache, queue: MultiHolder, overlays: SqlitePersistence.OverlayCache,
        indexManager: IndexBackfiller, kind: Int
    ) : this(null, null) {
        this.queue = queue
        this.overlays = overlays
    }

    /** Saves each document's overlay: the document with the queue's patches applied in batch order. */
    fun process(documents: Map<String, JSONObject>) {
        val batches = queue!!.items().map { it as MutationBatch }
        for ((path, document) in documents) {
            var lastBatch = -1
            for (batch in batches) {
                val patch = batch.patches.optJSONObject(path) ?: continue
                patch.keys().forEach { document.put(it, patch.get(it)) }
                lastBatch = batch.batchId
            }
            if (lastBatch >= 0) overlays!!.save(path, lastBatch, document)
        }
    }
}
