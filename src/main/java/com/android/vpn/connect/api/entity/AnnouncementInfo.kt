/*
 * Gson model of an announcement with its title, body, an optional button (text and link) and an
 * update time.
 */
package com.android.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class AnnouncementInfo : BaseResult() {
    var title = ""
    var content = ""

    @SerializedName("btn_info")
    var btnInfo: BtnInfo? = null

    @SerializedName("update_time")
    var udpateTime = ""

    class BtnInfo {
        var text = ""
        var link = ""
    }
}
