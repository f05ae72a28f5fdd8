package app.vpn.core.profile

import app.config3.Profile
import app.config3.ServiceController
import kotlinx.coroutines.CoroutineScope

/**
 * The VPN core's copy of the profile it runs; refresh reads it again from what the app saved
 * (refreshJob).
 */
object ProfileRepository {
    var profile: Profile? = null

    fun refresh(scope: CoroutineScope) {
        profile = ServiceController.getProfile()
    }
}
