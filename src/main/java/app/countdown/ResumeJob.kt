/*
 * Suspend job that refreshes the profile repository within the calling coroutine scope.
 */
package app.countdown

import app.vpn.core.profile.ProfileRepository
import kotlinx.coroutines.CoroutineScope

val refreshJob: suspend CoroutineScope.() -> Unit = {
  ProfileRepository.refresh(this)
}
