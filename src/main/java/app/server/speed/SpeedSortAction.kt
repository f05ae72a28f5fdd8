package app.server.speed

import com.android.vpn.location.ui.speed.SpeedActivity
import java.util.Collections

internal class SpeedSortAction(val sortByCity: Boolean) : ((SpeedTestPresenter) -> Unit) {
    override fun invoke(presenter: SpeedTestPresenter) {
        // True sorts the shared SpeedActivity.cities list in place with nameComparator, false
        // with speedComparator.
        if (this.sortByCity) {
            Collections.sort(SpeedActivity.cityList, presenter.nameComparator)
        } else {
            Collections.sort(SpeedActivity.cityList, presenter.speedComparator)
        }
    }
}
