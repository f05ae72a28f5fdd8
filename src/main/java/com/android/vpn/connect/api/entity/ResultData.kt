/*
 * Response envelope with a message and a BaseResult payload; code stays -2 when the key is absent.
 */
package com.android.vpn.connect.api.entity

import androidx.annotation.Keep

/**
 *小框架解答接口返回对象，包含了错误码，消息和主体数据
 */
@Keep
class ResultData<T> where T: BaseResult{
    /**
     * 返回码和消息
     */
    var code = -2
    var msg = ""

    /**
     * 主体数据
     */
    var result: T? = null
}
