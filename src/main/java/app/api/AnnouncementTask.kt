/*
 * Fetches the announcement from the announcement URL with the shared API headers, then passes the
 * response to AnnouncementCallback on the UI thread.
 */
package app.api

import app.server.ServerConfig
import org.jetbrains.anko.uiThread
import com.android.vpn.connect.api.entity.AnnouncementInfo
import unnamed.AnnouncementCallback

class AnnouncementTask(val onResult: ((AnnouncementInfo?) -> Unit)?) : (ApiAsyncContext) -> Unit {
    override fun invoke(receiver: ApiAsyncContext) {
        // The GET returns its result directly, so the response is ready before the UI hand-off.
        val result = ApiHttpClient.companion.instance.get(ServerConfig.instance.getAnnouncementUrl(), ApiClient.buildHeaders())
        // Forwards the raw response, successful or not, with tag 1.
        receiver.uiThread(AnnouncementCallback(1, this, result))
    }
}
