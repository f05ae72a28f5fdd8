package app.location.choose

/**
 * View action that carries a city list to hand to LocationView.
 */
internal class AddListAction(val list: ArrayList<Any>) : ((LocationView) -> Unit) {
    /**
     * Cities are shown first, then showEmpty runs on the same view.
     */
    override fun invoke(view: LocationView) {
        view.showCities(this.list)
        view.showEmpty()
    }
}
