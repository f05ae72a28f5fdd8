// Stand-in for com.vpn.connect.bg.BaseService (the VPN core, not published): the service states,
// whose ordinals cross the AIDL boundary.
package com.vpn.connect.bg

object BaseService {
    enum class State {
        Idle,
        Connecting,
        Connected,
        Stopping,
        Stopped,
    }
}
