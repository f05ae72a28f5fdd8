package app.api

import app.server.ServerConfig
import org.jetbrains.anko.uiThread
import com.android.vpn.connect.api.entity.AnnouncementInfo
import unnamed.AnnouncementCallback

class ReportRequestLambda(val onResult: ((AnnouncementInfo?) -> Unit)?) : (a_2) -> Unit {
    override fun invoke(receiver: a_2) {
        val result = ApiHttpClient.companion.instance.get(ServerConfig.instance.getAnnouncementUrl(), ApiClient.buildHeaders())
        // Forwards the raw response, successful or not, with tag 1.
        receiver.uiThread(AnnouncementCallback(1, this, result))
    }
}
