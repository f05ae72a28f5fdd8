/*
 * Stores ad placement settings in a local SQLite database reached through one shared helper.
 * getInstance returns that helper, and onCreate builds the ad_config and recommend_config tables.
 * onUpgrade adds recommend_config to databases older than version 2. insertItems writes
 * AdConfigItem rows, queryItemsByPlacement reads them back sorted by priority, and updateShowTime
 * rewrites the display counters. Each read and write runs inside use, which supplies an open
 * database from the managed helper.
 */
package app.ad.config

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction

class AdConfigDbHelper(context: Context)
    : ManagedSQLiteOpenHelper(context, "ad_config_db", null, 2) {
    companion object {
        /**
         * Volatile so that a helper assigned inside the lock is seen by threads that read it
         * outside the lock.
         */
        @Volatile
        private var instance: AdConfigDbHelper? = null

        /**
         * Double-checked locking: the unlocked check skips synchronization once the helper is set,
         * and the locked check stops two threads from both constructing one. The context from the
         * first call is kept for every later call.
         */
        @JvmStatic
        fun getInstance(context: Context): AdConfigDbHelper {
            if (instance==null) {
                synchronized(AdConfigDbHelper::class.java) {
                    if (instance==null) {
                        instance= AdConfigDbHelper(context)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Returns every ad_config row whose placementName matches, mapped column by column into
     * AdConfigItem; an unknown placement gives an empty list.
     */
    fun queryItemsByPlacement(placementName:String): ArrayList<AdConfigItem> {
        val itemList = arrayListOf<AdConfigItem>()
        use {
            select("ad_config")
                .whereArgs("placementName={placementName}", "placementName" to placementName)
                .exec {
                    while (moveToNext()) {
                        itemList.add(AdConfigItem(
                                getString(getColumnIndex("placementName")),
                                getString(getColumnIndex("used_days")),
                                getInt(getColumnIndex("interval_times")),
                                getInt(getColumnIndex("interval_time")),
                                getString(getColumnIndex("source_name")),
                                getInt(getColumnIndex("is_enable")) != 0,
                                getInt(getColumnIndex("expire_time")),
                                getString(getColumnIndex("ad_id")),
                                getInt(getColumnIndex("priority")),
                                getInt(getColumnIndex("show_times")),
                                // show_time is stored as text
                                getString(getColumnIndex("show_time"))?.toLongOrNull() ?: 0L
                        ))
                    }
                }
        }
        // Sorts ascending by priority, so priorities 3, 1, 2 come back as 1, 2, 3; the size check
        // only skips sorting for empty or single-item lists.
        if (itemList.size>1) {
            itemList.sortWith(compareBy { it.priority })
        }
        return itemList
    }

    /**
     * True when ad_config holds at least one row, whatever its placement.
     */
    fun hasConfigs(): Boolean {
        var count=0
        use {
            select("ad_config").exec { count = this.count }
        }
        return count!=0
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // Both createTable calls pass true for if-not-exists, so running them against an existing
        // table does nothing.
        db?.createTable("ad_config", true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "placementName" to TEXT,
                "used_days" to TEXT,
                "interval_times" to INTEGER,
                "interval_time" to INTEGER,
                "source_name" to TEXT,
                "is_enable" to INTEGER,
                "expire_time" to INTEGER,
                "ad_id" to TEXT,
                "priority" to INTEGER,
                "show_times" to INTEGER,
                "show_time" to TEXT
        )

        createRecommendConfig(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Databases older than version 2 get recommend_config added; ad_config is left as it is.
        if (oldVersion<2) {
            createRecommendConfig(db)
        }
    }

    private fun createRecommendConfig(db: SQLiteDatabase?) {
        db?.createTable("recommend_config", true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "item_id" to INTEGER,
                "version" to INTEGER,
                "title" to TEXT,
                "desc" to TEXT,
                "btn_link" to TEXT,
                "icon" to TEXT,
                "picture" to TEXT,
                "position" to TEXT,
                "start_time" to INTEGER,
                "end_time" to INTEGER,
                "priority" to INTEGER,
                "show_time" to INTEGER,
                "cta" to TEXT)
    }

    /**
     * Inserts all items inside one transaction. No column but id is unique, so inserting the same
     * item twice stores two rows. lastShowTime is written as text, so 1500 becomes "1500", which
     * the query parses back to 1500L; text that does not parse reads back as 0.
     */
    fun insertItems(items:ArrayList<AdConfigItem>) {
        use {
            transaction {
                for (item in items) {
                    insert("ad_config",
                            "placementName" to item.placementName,
                            "used_days" to item.usedDays,
                            "interval_times" to item.intervalTimes,
                            "interval_time" to item.intervalTime,
                            "source_name" to item.sourceName,
                            "is_enable" to if (item.isEnable) 1 else 0,
                            "expire_time" to item.expireTime,
                            "ad_id" to item.adId,
                            "priority" to item.priority,
                            "show_times" to item.showTimes,
                            "show_time" to "" + item.lastShowTime)
                }
            }
        }
    }

    /**
     * Sets both counters on every row with this placementName, whatever its source or ad id;
     * show_time is bound as text to match how insertItems stores it.
     */
    fun updateShowTime(placementName: String, showTimes: Int, showTime:Long) {
        use {
            execSQL("update ad_config set show_times=?,show_time=? where placementName=?",
                    arrayOf(showTimes, "" + showTime, placementName))
        }
    }

    /**
     * A null where clause deletes every row but keeps the table and its schema.
     */
    fun clearTable(tableName: String) {
        use {
            delete(tableName, null, null)
        }
    }

    /**
     * One ad_config row; is_enable is stored as 1 or 0 and read back as true for any nonzero
     * value.
     */
    data class AdConfigItem(
            @JvmField val placementName: String,
            val usedDays: String,
            val intervalTimes: Int,
            val intervalTime: Int,
            val sourceName: String,
            val isEnable: Boolean,
            @JvmField val expireTime: Int,
            @JvmField val adId: String,
            val priority: Int,
            var showTimes: Int,
            var lastShowTime: Long
    )
}
