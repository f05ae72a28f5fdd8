/*
 * Lists the ad placements, each pairing a numeric position with the name string used to identify
 * it. parse maps a name back to its constant and falls back to UNKNOWN when nothing matches.
 * Because parse is declared on the constants rather than in a companion, it has to be called on
 * some existing value, for example UNKNOWN.parse("time_out_banner"), which returns
 * ENCOURAGE_LOAD_FAILED_BANNER.
 */
package com.android.vpn.ad.adenum

import android.text.TextUtils

enum class AdPosition constructor(
        val position: Int, //位置
        val positionName: String  //显示
) {
    /**
     * parse compares positionName, not the constant's own name, so this entry is found by
     * "mainpage_fresh_native".
     */
    MAINPAGE_NATIVE(1, "mainpage_fresh_native"),
    //banner
    CHOOSE_BANNER_NATIVE(2, "choose_banner_native"),
    //连接成功插屏
    CONNECT_SUCCESS_INTERSTITIAL(3, "connect_success_interstitial"),
    //激励视频
    REWARDED_AD(4, "rewarded_ad"),
    //loading插屏
    LOADING_INTERSTITIAL(5, "loading_interstitial"),
    INTRODUCTION_BANNER(6, "introduction_banner"),
    //结果页native
    RESULT_NATIVE_AD(7, "result_native_ad"),
    //激励视频结果页native
    REWARD_RESULT_NATIVE_AD(8, "reward_result_native"),
    //超时banner
    ENCOURAGE_LOAD_FAILED_BANNER(9, "time_out_banner"),
    //激励视频失败的native
    NATIVE_REWARD_FAILED(10, "premium_native"),
    /***
     * 未知类型
     */
    UNKNOWN(-1, "unknown");

    /**
     * 根据 positionName 获取对应的 AdPosition
     *
     * @param positionName positionName
     * @return 对应的AdPosition
     */
    fun parse(positionName: String): AdPosition {
        // Constants are scanned in declaration order and the first match wins.
        for (position in values()) {
            if (TextUtils.equals(position.positionName, positionName)) {
                return position
            }
        }
        return UNKNOWN
    }


}
