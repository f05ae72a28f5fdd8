/*
 * Holds heartbeat and timeout as strings, each with a string default.
 */
package com.android.vpn.connect.api.entity

class HeartbeatInfo : BaseResult() {
    var heartbeat: String = "60"

    var timeout: String = "3000"
}
