/*
 * Gson-mapped account status from the API, built on BaseResult. It holds the account type, VIP
 * level, token, active devices, expiry data and the previous user type, with small nested classes
 * for device entries, the previous type and the expiry block.
 */
package com.android.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class UserStatusInfo : BaseResult() {

    var type: String? = null

    @SerializedName("vip_level")
    var vipLevel: String? = null

    var token: String? = null

    @SerializedName("active_devices")
    var activeDeviceList: List<Device> = ArrayList()

    @SerializedName("expire_time")
    var expiredInfo: ExpiredInfo? = null

    @SerializedName("pre_user_type")
    var lastInfo: LastInfo? = null

    class Device {

        @SerializedName("dev_id")
        var devID: String = ""

        var name: String = ""
    }

    class LastInfo {

        var type: String? = null

        @SerializedName("expire_time")
        val expiredTime: Long = -1
    }

    class ExpiredInfo {

        @SerializedName("timestamp")
        var timeStamp: Long = -1

        @SerializedName("extend")
        var presentDays: Int = 0

        @SerializedName("utc_ts")
        var curTime: Long = 0
    }
}
