/*
 * Hold what the repeated backfill pass and the overlay migration run against; task is the next
 * scheduled backfill pass.
 */
package jobs

import async.WorkQueue
import java.util.concurrent.ScheduledFuture
import local.IndexBackfiller
import local.SqlitePersistence

class BackfillJob(val backfiller: IndexBackfiller, val queue: WorkQueue) {
    var task: ScheduledFuture<*>? = null
}

class MigrationJob(val persistence: SqlitePersistence)
