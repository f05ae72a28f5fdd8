package app.location.choose

import com.android.vpn.location.item.ContinentMode

/**
 * View action that carries a city list to hand to LocationView.
 */
internal class AddListAction(val list: ArrayList<ContinentMode.CountryMode.CityMode>) : ((LocationView) -> Unit) {
    /**
     * Cities are shown first; showEmpty runs on the same view only when there are none.
     */
    override fun invoke(view: LocationView) {
        view.showCities(this.list)
        if (this.list.isEmpty()) view.showEmpty()
    }
}
