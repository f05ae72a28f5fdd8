/*
 * Reacts to failed network requests. A failed request with a URL returns true and, unless the URL
 * is exempt, restarts the API client's session; any other input returns false.
 */
package com.android.vpn.connect

import androidx.annotation.Keep
import app.api.ApiClient
import app.network.http.handler.ResultHandler
import app.network.http.impl.RequestLog

@Keep
class NetResultFilter : ResultHandler {

    override fun name(): String {
        return "NetResultFilter"
    }

    override fun handleResult(requestLog: RequestLog?): Boolean {
        if (null != requestLog && !requestLog.isSuccess()) {
            val url = requestLog.url
            if (null == url) {
                return false
            } else {
                if (!(url.startsWith("http://")
                            || url.startsWith("https://www.facebook.com/")
                            || url.contains(ByPassUrlCheckServer)
                            || url.endsWith(ByPassUrlEvents))
                ) {
                    ApiClient.instance.startSession()
                }
                return true
            }
        }
        return false
    }

    companion object {
        const val ByPassUrlEvents = "/events/"
        const val ByPassUrlFaceBook: String =
            "https://www.facebook.com/" //facebook 特殊处理
        const val ByPassUrlCheckServer: String =
            "confirm-server" //confirm server
    }
}
