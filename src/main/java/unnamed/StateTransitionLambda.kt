/*
 * Turns a fixed index into one update of a MainView. The update is a service-state change
 * (Stopped, Stopping, Connecting, or the current ServiceController.state), a loading toggle, or
 * hiding the loader. The companion holds one shared instance for each index from 0 to 14. Several
 * indices do the same thing: 0, 1 and 14 report Stopped; 6, 8 and 13 report Stopping; 7 and 9
 * report Connecting. An index outside 0–14 throws NullPointerException on invoke.
 */
package unnamed

import app.config3.ServiceController
import app.connect.MainView
import com.vpn.connect.bg.BaseService.State
import kotlin.jvm.internal.Lambda

class StateTransitionLambda(
    val stateIndex: Int,
) : Lambda<Unit>(1), (MainView) -> Unit {

    override fun invoke(view: MainView) {
        when (stateIndex) {
            0, 1, 14 -> view.onServiceStateChanged(State.Stopped)
            // ServiceController.state is read at invoke time, so the shared instance always sends
            // the current state, along with a true flag.
            2 -> view.onServiceStateChanged(ServiceController.state, true)
            3 -> view.setLoading(true)
            4, 5 -> view.setLoading(false)
            6 -> view.onServiceStateChanged(State.Stopping)
            7 -> view.onServiceStateChanged(State.Connecting)
            8 -> view.onServiceStateChanged(State.Stopping)
            9 -> view.onServiceStateChanged(State.Connecting)
            // This sends the same current state as index 2, but without the extra flag.
            10 -> view.onServiceStateChanged(ServiceController.state)
            11, 12 -> view.hideLoading()
            13 -> view.onServiceStateChanged(State.Stopping)
            else -> throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val stoppedReset = StateTransitionLambda(0)

        @JvmField
        val stoppedResetAlt = StateTransitionLambda(1)

        @JvmField
        val connectedWithFlag = StateTransitionLambda(2)

        /**
         * Index 3 only shows loading via setLoading(true); it sends no state.
         */
        @JvmField
        val connectedReset = StateTransitionLambda(3)

        /**
         * Indices 4 and 5 both call setLoading(false), so these two instances are interchangeable.
         */
        @JvmField
        val stoppedFlagged = StateTransitionLambda(4)

        @JvmField
        val stoppedNoFlag = StateTransitionLambda(5)

        @JvmField
        val stoppingState = StateTransitionLambda(6)

        @JvmField
        val connectingState = StateTransitionLambda(7)

        @JvmField
        val stoppingAlt = StateTransitionLambda(8)

        @JvmField
        val connectingAlt = StateTransitionLambda(9)

        @JvmField
        val connectingProfile = StateTransitionLambda(10)

        /**
         * Indices 11 and 12 both call hideLoading.
         */
        @JvmField
        val disconnectedStep = StateTransitionLambda(11)

        @JvmField
        val disconnectedStepAlt = StateTransitionLambda(12)

        @JvmField
        val stoppingFlagged = StateTransitionLambda(13)

        @JvmField
        val stoppedFinal = StateTransitionLambda(14)
    }
}
