/*
 * Performs one of two writes on a SQLiteDatabase. Mode 0 deletes every row of the table whose name
 * is passed as the source string. Mode 1 inserts each AdConfigItem of an InsertItemsAction into
 * ad_config, binding the fields in the same column order as the INSERT list. The writer opens no
 * transaction of its own, so atomicity rests with whoever passes in the database. Any other mode
 * throws NullPointerException.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import app.ad.config.AdConfigDbHelper.AdConfigItem
import app.ad.config.InsertItemsAction
import kotlin.jvm.internal.Lambda

class AdConfigDatabaseWriter(
    val mode: Int,
    val source: Any,
) : Lambda<Unit>(1), (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        when (mode) {
            // The source string is placed into the SQL text as the table name, not bound as a
            // parameter, so it must be a table name as it stands.
            0 -> db.execSQL("delete from ${source as String}")
            1 -> {
                val sql = "INSERT INTO ${"ad_config"}(" +
                    "placementName,used_days,interval_times," +
                    "interval_time,source_name,is_enable," +
                    "expire_time,ad_id,priority," +
                    "show_times,show_time) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?)"
                // One compiled statement is reused for all rows and closed after them. Clearing
                // bindings per row stops values carrying over. An empty list inserts nothing.
                val stmt = db.compileStatement(sql)

                // The items must actually be an ArrayList, or the cast throws ClassCastException
                // before any row is written.
                for (item in (source as InsertItemsAction).items as ArrayList<AdConfigItem>) {
                    stmt.clearBindings()
                    stmt.bindString(1, item.placementName)
                    stmt.bindString(2, item.usedDays)
                    stmt.bindLong(3, item.intervalTimes.toLong())
                    stmt.bindLong(4, item.intervalTime.toLong())
                    stmt.bindString(5, item.sourceName)
                    // The flag is stored as 1 or 0, which matches the reader's is_enable == 1
                    // test.
                    stmt.bindLong(6, if (item.isEnable) 1L else 0L)
                    stmt.bindLong(7, item.expireTime.toLong())
                    stmt.bindString(8, item.adId)
                    stmt.bindLong(9, item.priority.toLong())
                    stmt.bindLong(10, item.showTimes.toLong())
                    // Every row gets the text "0" for show_time, whatever the item holds, so
                    // reading it back through toLong yields 0.
                    stmt.bindString(11, "0")
                    // The row id that executeInsert returns is ignored.
                    stmt.executeInsert()
                }
                stmt.close()
            }
            else -> throw NullPointerException()
        }
    }
}
