/*
 * Update-check model: a newest flag, latestVersion from the JSON key latest, an update string, and
 * a list of version entries with title and content.
 */
package com.android.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class UpgradeInfo : BaseResult() {

    var newest: Boolean = false
    @SerializedName("latest")
    var latestVersion: String = ""
    var update: String = ""

    @SerializedName("contents")
    var contents: MutableList<Content> = mutableListOf()

    class Content {
        var ver: String = ""
        var title: String = ""
        var content: String = ""
    }
}
