/*
 * Calls loadLocations on the LocationPresenter it is given. Variants 0 and 1 behave identically,
 * and the companion holds one shared instance of each so they can be reused. Any other variant
 * throws NullPointerException.
 */
package unnamed

import app.location.choose.LocationPresenter
import kotlin.jvm.internal.Lambda

class ReceiverCallLambda(
    val variant: Int,
) : Lambda<Unit>(1), Function1<LocationPresenter, Unit> {

    override fun invoke(presenter: LocationPresenter) {
        when (variant) {
            0, 1 -> presenter.loadLocations()
            else -> throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val defaultInstance = ReceiverCallLambda(0)

        @JvmField
        val alternateInstance = ReceiverCallLambda(1)
    }
}
