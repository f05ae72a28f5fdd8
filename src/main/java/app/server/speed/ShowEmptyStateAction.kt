/*
 * Function object that tells the given CityListView to show its empty state.
 */
package app.server.speed

object ShowEmptyStateAction : (CityListView) -> Unit {
    override fun invoke(view: CityListView) {
        view.showEmptyState()
    }
}
