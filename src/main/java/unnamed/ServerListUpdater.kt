/*
 * Sends data to a CityListView. In mode 1, list holds a name and two slugs, and the third entry is
 * parsed as an int for a speed result. In any other mode, list is the city list and is shown as it
 * is.
 */
package unnamed

import app.server.speed.CityListView
import com.android.vpn.location.item.ContinentMode

class ServerListUpdater(
    private val mode: Int,
    private val list: Any
) : (CityListView) -> Unit {

    override fun invoke(view: CityListView) {
        if (mode == 1) {
            val args = list as List<Any>
            // A list of any other size is silently ignored.
            if (args.size == 3) {
                val name = args[0] as String
                val pSlug = args[1] as String
                val cSlug = args[2] as String
                // toInt throws NumberFormatException if the third entry is not an integer string.
                view.onSpeedMeasured(name, pSlug, cSlug.toInt())
            }
        } else {
            view.showCities(list as List<ContinentMode.CountryMode.CityMode>)
        }
    }
}
