/*
 * Fetches marquee text on a background context and delivers it on the UI thread through
 * AnnouncementCallback. The text is null on HTTP failure or when the response does not parse into
 * a result. It is held in a Ref.ObjectRef passed to the callback.
 */
package app.api

import app.server.ServerConfig
import org.jetbrains.anko.uiThread
import kotlin.jvm.internal.Ref
import unnamed.AnnouncementCallback

class MarqueeTask(val onResult: ((String?) -> Unit)?) : (ApiAsyncContext) -> Unit {
    override fun invoke(receiver: ApiAsyncContext) {
        val response = ApiHttpClient.companion.instance.get(ServerConfig.instance.getMarqueeUrl(), ApiClient.buildHeaders())
        val marquee = Ref.ObjectRef<String?>()
        marquee.element = if (response.isSuccess) {
            ApiClient.parseResponse(response.body)?.result?.toString()
        } else {
            null
        }

        // Passes tag 0, where AnnouncementTask passes 1 to the same AnnouncementCallback.
        receiver.uiThread(AnnouncementCallback(0, this, marquee))
    }
}
