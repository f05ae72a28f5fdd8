/*
 * Handles the outcome of a connection-resource request for the ConnectPresenter passed as owner.
 * Both variants first return early when checkAlreadyConnected returns true. Variant 0 asks for VPN
 * permission on success; on failure it records the result and dispatches an error ConnectAction.
 * Variant 1 handles a smart request: on success with a state, it installs that state as the
 * activity's connection profile, saves it in ProfileConfig and asks for permission. Otherwise
 * variant 1 either gives up with an error or moves to the next smart attempt. The third Int
 * argument is never read.
 */
package unnamed

import app.config2.ConnectionState
import app.connect.ConnectPresenter
import app.analytics.AnalyticsTracker
import app.config2.ProfileConfig
import app.util.formatCity
import kotlin.jvm.internal.Lambda

class ResourceResultHandler(
    val variant: Int,
    val owner: Any,
) : Lambda<Unit>(5), (Boolean, ConnectionState?, Int, Int, String?) -> Unit {

    /**
     * The owner is cast on every access, so an owner that is not a ConnectPresenter fails at the
     * first use.
     */
    private val connectionHost: ConnectPresenter
        get() = owner as ConnectPresenter

    override fun invoke(
        isSuccess: Boolean,
        state: ConnectionState?,
        unused: Int,
        errorCode: Int,
        errorMessage: String?,
    ) {
        when (variant) {
            0 -> {
                if (connectionHost.checkAlreadyConnected("Get resource, but canceled!!!")) {
                    return
                }
                if (isSuccess) {
                    connectionHost.requestVpnPermission()
                    return
                }
                // The result is recorded first, and the check is repeated so no error is reported
                // after a cancel. The first ConnectAction argument marks which variant reported it.
                connectionHost.recordConnectResult(false, true)
                if (!connectionHost.checkAlreadyConnected()) {
                    connectionHost.dispatch(ConnectAction(0, errorCode, errorMessage))
                }
            }
            1 -> {
                if (connectionHost.checkAlreadyConnected("requestSmart() received, but canceled!!!")) {
                    return
                }
                // The returned token is added even when the request failed, but only if the
                // presenter's serverList is non-null.
                if (state != null && state.token != null) {
                    val serverList = connectionHost.serverList
                    if (serverList != null) {
                        serverList.add(state.token!!)
                    }
                }
                if (isSuccess && state != null) {
                    // A null region is logged as formatCity("").
                    AnalyticsTracker.getInstance().logKeyValueEvent("smart_location_city", "city", formatCity(state.region ?: ""))
                    connectionHost.activity.connectionProfile = state
                    // In memory as in the stored string below: smart, and not a special city.
                    connectionHost.activity.connectionProfile.connected = true
                    connectionHost.activity.connectionProfile.citySpecial = false
                    connectionHost.activity.connectionProfile.statusText =
                        if (state.region == null) "" else state.region!!
                    // Host and region default to "", so the saved string never contains "null".
                    // For example, host "h1" and region "r1" give "h1,r1,,false,true,,".
                    var host = connectionHost.activity.connectionProfile.host
                    if (host == null) {
                        host = ""
                    }
                    var region = connectionHost.activity.connectionProfile.region
                    if (region == null) {
                        region = ""
                    }
                    ProfileConfig.getInstance().putString("current_profile_city", host + "," + region + ",,false,true,,")
                    connectionHost.requestVpnPermission()
                    return
                }
                // This point is reached on failure, or on success with a null state. The handler
                // gives up when the state was null despite success, when the code is 10042, or
                // when retryCount has reached maxRetries. For example, with maxRetries 3 and
                // retryCount 2, a failure with any other code retries.
                if (isSuccess || errorCode == 10042 || connectionHost.retryCount >= connectionHost.maxRetries) {
                    connectionHost.recordConnectResult(false, true)
                    // This repeats variant 0's recheck after recording, so a cancel that arrives
                    // meanwhile suppresses the error.
                    if (connectionHost.checkAlreadyConnected()) {
                        return
                    }
                    connectionHost.dispatch(ConnectAction(1, errorCode, errorMessage))
                    return
                }
                // This is the retry path; retryCount is not changed in this handler.
                connectionHost.smartConnectNext()
            }
            else -> throw NullPointerException()
        }
    }
}
