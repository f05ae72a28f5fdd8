/*
 * Gson model of a list of recommended ad items, each with display text, images, a link, an id, a
 * priority and a start and end time.
 */
package com.android.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class RecommendInfo : BaseResult() {
    /**
     * Stays null when the response has no ads key.
     */
    var ads: List<RecommendItem>? = null

    class RecommendItem {

        @SerializedName("ad_version")
        var version: Long = 0

        var icon: String = ""

        var picture: String = ""

        var title: String = ""

        var desc: String = ""

        var position: String = ""

        var cta: String = ""

        /**
         * 广告跳转地址
         */
        @SerializedName("link")
        var btnLink: String = ""

        var id: Long = 0

        var priority: Float = 0f

        @SerializedName("start_time")
        var startTime: Long = 0

        @SerializedName("end_time")
        var endTime: Long = 0

        var showTime: Long = 0
    }
}
