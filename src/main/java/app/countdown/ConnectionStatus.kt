package app.countdown

import app.config3.Profile
import com.vpn.connect.bg.BaseService

/**
 * The VPN service's data for one run: its state, the profile it runs, the countdown notification
 * and the binder the app talks to.
 */
class ConnectionStatus {
    var state = BaseService.State.Idle
    var info: Info? = null
    var countdown: CountdownNotification? = null
    val binder = CountdownController(this)

    class Info(val profile: Profile)

    /**
     * Reports the new state to every registered callback, then keeps it.
     */
    fun changeState(s: BaseService.State, msg: String? = null) {
        if (state == s && msg == null) return
        binder.broadcast { it.stateChanged(s.ordinal, msg) }
        state = s
    }
}
