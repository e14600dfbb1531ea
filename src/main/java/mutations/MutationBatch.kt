package mutations

import org.json.JSONObject

/** A user's queued writes: for each document path, the fields that its patch sets. */
class MutationBatch(val batchId: Int, val patches: JSONObject) {
    fun keys() = patches.keys().asSequence().toList()
}
