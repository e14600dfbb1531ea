package suppliers

import java.util.function.Supplier
import local.IndexBackfiller

/** Kind 23: one pass of the backfiller [target], giving the documents written. */
class TaggedSupplier(private val target: Any?, kind: Int) : Supplier<Any?> {
    override fun get() = (target as IndexBackfiller).backfill()
}
