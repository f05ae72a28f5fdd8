/*
 * Reads rows from a database cursor in one of two modes chosen at construction. Mode 0 counts rows
 * into the counter held by a CountItemsAction. Mode 1 turns each row into an AdConfigItem and
 * appends it to a QueryByPlacementAction's results, taking the placement name from that action
 * rather than from a column. Both modes walk forward with moveToNext from wherever the cursor
 * stands, and neither closes the cursor. Any other mode throws NullPointerException.
 */
package unnamed

import android.database.Cursor
import app.ad.config.AdConfigDbHelper.AdConfigItem
import app.ad.config.CountItemsAction
import app.ad.config.QueryByPlacementAction
import kotlin.jvm.internal.Lambda

class AdConfigCursorReader(
    val mode: Int,
    val target: Any,
) : Lambda<Unit>(1), (Cursor) -> Unit {

    override fun invoke(cursor: Cursor) {
        when (mode) {
            0 -> {
                // Rows the cursor has already passed are not counted, and an empty cursor leaves
                // the counter unchanged.
                while (cursor.moveToNext()) {
                    (target as CountItemsAction).counter.element++
                }
            }
            1 -> {
                while (cursor.moveToNext()) {
                    // The cast is inside the loop, so a wrong target type only fails once there is
                    // at least one row.
                    val wrapped = (target as QueryByPlacementAction)
                    // Only an is_enable of exactly 1 gives true, so 0 or 2 both give false.
                    // show_time is read as text and parsed with toLong, so a non-numeric value
                    // throws NumberFormatException.
                    wrapped.results.add(
                        AdConfigItem(
                            wrapped.placementName,
                            cursor.getString(cursor.getColumnIndex("used_days")),
                            cursor.getInt(cursor.getColumnIndex("interval_times")),
                            cursor.getInt(cursor.getColumnIndex("interval_time")),
                            cursor.getString(cursor.getColumnIndex("source_name")),
                            cursor.getInt(cursor.getColumnIndex("is_enable")) == 1,
                            cursor.getInt(cursor.getColumnIndex("expire_time")),
                            cursor.getString(cursor.getColumnIndex("ad_id")),
                            cursor.getInt(cursor.getColumnIndex("priority")),
                            cursor.getInt(cursor.getColumnIndex("show_times")),
                            cursor.getString(cursor.getColumnIndex("show_time")).toLong(),
                        )
                    )
                }
            }
            else -> throw NullPointerException()
        }
    }
}
