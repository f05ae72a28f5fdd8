/*
 * Lists the ad networks by id and short name. The companion parse returns the first constant whose
 * name matches, for example "fb" gives FACEBOOK, and UNKNOWN otherwise.
 */
package com.android.vpn.ad.adenum

import android.text.TextUtils

enum class AdSource constructor(
        val position: Int, //位置
        val positionName: String  //显示
) {

    /**
     * admob
     */
    ADMOB(1, "admob"),
    /**
     * facebook
     */
    FACEBOOK(2, "fb"),
    /**
     * vungle
     */
    VUNGLE(3, "vungle"),
    UNKNOWN(-1, "unknown");

    companion object {
        fun parse(positionName: String): AdSource {
            return values().firstOrNull { TextUtils.equals(it.positionName, positionName) } ?: UNKNOWN
        }
    }


}
