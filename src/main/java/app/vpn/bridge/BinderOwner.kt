package app.vpn.bridge

import com.vpn.connect.aidl.IVpnService
import com.vpn.connect.bg.BaseService

/**
 * The owner of a VpnServiceConnection: it is told, on the connection's handler, what the VPN
 * service reports.
 */
interface BinderOwner {
    fun syncServiceState(service: IVpnService)
    fun onServiceDisconnected()
    fun onStateChanged(newState: BaseService.State, error: String?)
    fun onIdleTick(remainingMs: Long)
    fun onIdle()
}
