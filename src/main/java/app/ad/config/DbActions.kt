package app.ad.config

import app.ad.config.AdConfigDbHelper.AdConfigItem
import kotlin.jvm.internal.Ref

/**
 * What AdConfigDbHelper's cursor and database lambdas (unnamed.AdConfigCursorReader and
 * AdConfigDatabaseWriter) count into, collect into and insert.
 */
class CountItemsAction(val counter: Ref.IntRef)

class QueryByPlacementAction(val results: ArrayList<AdConfigItem>, val placementName: String)

class InsertItemsAction(val items: ArrayList<AdConfigItem>)
