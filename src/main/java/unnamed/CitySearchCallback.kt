/*
 * Turns a loaded city-list string into an action for one of three presenters, chosen by kind. Kind
 * 0 passes the string to a ConnectPresenter, kind 1 builds the location list for a
 * LocationPresenter, and kind 2 builds the server list for a SpeedTestPresenter. The target must
 * be the presenter type that matches kind, or the cast fails; any other kind throws
 * NullPointerException.
 */
package unnamed

import app.location.choose.AddListAction
import app.location.choose.ShowErrorAction
import app.location.choose.LocationPresenter
import app.server.speed.ShowEmptyStateAction
import app.server.speed.SpeedTestPresenter
import app.connect.ConnectPresenter
import com.android.vpn.location.item.ContinentMode

/** Handles a loaded city list string for the presenter in [target]; [kind] selects the presenter. */
public class CitySearchCallback(val kind: Int, val target: Any) : Function1<String?, Unit> {

    override fun invoke(arg1: String?) {
        when (kind) {
            // A null string for kind 0 dispatches nothing.
            0 -> if (arg1 != null) {
                (target as ConnectPresenter).dispatch(VpnStateUpdater(3, arg1))
            }
            1 -> {
                if (arg1 != null) {
                    val find = LocationPresenter.parser.parseCities("free", arg1)
                    LocationPresenter.parser.parseCities("all", arg1)
                    val find2 = LocationPresenter.parser.parseCities("special_free", arg1)
                    // The smart city goes in before the special cities are prepended, so the final
                    // order is special cities, then the smart city, then the free cities.
                    find.add(0, LocationPresenter.parser.createSmartCity())
                    // Only the first special city gets isFirstPos; with no special cities, nothing
                    // is flagged.
                    if (find2.size > 0) {
                        (find2[0] as ContinentMode.CountryMode.CityMode).isFirstPos = true
                        var size = find2.size - 1
                        // Walking from the last item down while inserting at index 0 keeps the
                        // original order: [a, b] becomes a, b, smart, free...
                        while (size >= 0) {
                            find.add(0, find2[size])
                            size--
                        }
                    }
                    (target as LocationPresenter).dispatch(AddListAction(find))
                } else {
                    (target as LocationPresenter).dispatch(ShowErrorAction.instance)
                }
            }
            2 -> {
                // A null list shows the empty state and dispatches no city list.
                if (arg1 == null) {
                    (target as SpeedTestPresenter).dispatch(ShowEmptyStateAction)
                    return
                }
                val find3 = LocationPresenter.parser.parseCities("all", arg1)
                val find4 = LocationPresenter.parser.parseCities("special", arg1)
                // Here the first "all" city is flagged, not a special one, and the specials are
                // then placed ahead of it.
                if (find3.size > 0) {
                    (find3[0] as ContinentMode.CountryMode.CityMode).isFirstPos = true
                }
                if (find4.size > 0) {
                    var size = find4.size - 1
                    while (size >= 0) {
                        find3.add(0, find4[size])
                        size--
                    }
                }
                (target as SpeedTestPresenter).dispatch(ServerListUpdater(0, find3))
            }
            else -> throw NullPointerException()
        }
    }
}
