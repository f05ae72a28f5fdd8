package app.api

import app.server.ServerConfig
import i.a.a.a_2
import i.a.a.e_2
import unnamed.AnnouncementCallback

class ReportRequestLambda(val onResult: (Any?) -> Unit) : (a_2) -> Unit {
    override fun invoke(receiver: a_2) {
        val result = ServiceLocator.instance.getHttpClient().get(ServerConfig.instance.getAnnouncementUrl(), ApiHelper.instance.buildHeaders())
        // Forwards the raw response, successful or not, with tag 1.
        e_2.a(receiver, AnnouncementCallback(1, this, result))
    }
}
