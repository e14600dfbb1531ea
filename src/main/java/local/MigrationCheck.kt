package local

import android.database.Cursor
import java.util.function.Consumer

/** Row check (kind 1): sets found[0] when the row names the BUILD_OVERLAYS migration. */
class MigrationCheck(private val found: Array<Boolean>, kind: Int) : Consumer<Cursor> {
    override fun accept(row: Cursor) {
        if (row.getString(0) == "BUILD_OVERLAYS") found[0] = true
    }
}
