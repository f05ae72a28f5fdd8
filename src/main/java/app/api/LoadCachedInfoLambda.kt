package app.api

import app.server.ServerConfig
import i.a.a.a_2
import i.a.a.e_2
import unnamed.AnnouncementCallback

class LoadCachedInfoLambda(val onResult: (String?) -> Unit) : (a_2) -> Unit {
    override fun invoke(receiver: a_2) {
        val response = ServiceLocator.instance.getHttpClient().get(ServerConfig.instance.getMarqueeUrl(), ApiHelper.instance.buildHeaders())
        // A failed request gives null. Otherwise the json from parseResponse is sent as a string,
        // or null where that chain yields null.
        val json2 = if (response.isSuccess) {
            ApiHelper.instance.parseResponse(response.body)?.json?.toString()
        } else {
            null
        }

        // Passes tag 0, where ReportRequestLambda passes 1 to the same AnnouncementCallback.
        e_2.a(receiver, AnnouncementCallback(0, this, json2))
    }
}
