// Stand-in for Anko's SQLiteDatabase helpers (org.jetbrains.anko.db, anko-sqlite 0.10):
// createTable, insert, select ... whereArgs ... exec and transaction, on Android's own SQLite.
// Values always go to SQLite as bound parameters: insert through ContentValues, and each {name}
// in a whereArgs condition becomes a ? bound to the named value.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val escapedTableName = tableName.replace("`", "``")
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS" else ""
    execSQL(columns.joinToString(", ", prefix = "CREATE TABLE $ifNotExistsText `$escapedTableName`(", postfix = ");") {
        "${it.first} ${it.second.render()}"
    })
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, values.toContentValues())

fun SQLiteDatabase.transaction(code: SQLiteDatabase.() -> Unit) {
    // Any exception from code ends the transaction without success and propagates; Anko also
    // catches its own TransactionAbortException and ends the transaction quietly.
    try {
        beginTransaction()
        code()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val named = args.toMap()
        val bound = ArrayList<String>()
        // Anko's whereArgs writes each value into the selection as an escaped literal, and it
        // throws if a selection was already applied; here a second call simply replaces the first.
        selection = Regex("\\{([^}]*)}").replace(select) { match ->
            val name = match.groupValues[1]
            val value = named[name] ?: throw IllegalStateException("Can't find a value for $name")
            bound.add(if (value is Boolean) (if (value) "1" else "0") else value.toString())
            "?"
        }
        selectionArgs = bound.toTypedArray()
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T {
        val cursor = db.query(false, tableName, null, selection, selectionArgs, null, null, null, null)
        return cursor.use { it.f() }
    }
}

private fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, value)
            is Byte -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Short -> values.put(key, value)
            is String -> values.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return values
}
