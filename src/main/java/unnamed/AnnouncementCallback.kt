/*
 * Delivers a finished request's result to the waiting task's onResult callback, which is skipped
 * if it is null. In mode 1, ref is an HTTP response whose body is parsed with Gson into a
 * ResultData wrapper, and the inner AnnouncementInfo, or null, goes to an AnnouncementTask. In any
 * other mode, ref is a Ref.ObjectRef whose element, cast to a nullable String, goes to a
 * MarqueeTask. The ApiClient argument is not read.
 */
package unnamed

import app.api.ApiClient
import app.api.MarqueeTask
import app.api.AnnouncementTask
import app.network.http.HttpResponse
import app.support.ResultDataType
import com.android.vpn.connect.api.entity.AnnouncementInfo
import com.android.vpn.connect.api.entity.ResultData
import com.google.gson.Gson
import kotlin.jvm.internal.Ref

class AnnouncementCallback(
    private val mode: Int,
    private val holder: Any,
    private val ref: Any
) : (ApiClient) -> Unit {

    override fun invoke(api: ApiClient) {
        if (mode == 1) {
            val response = ref as HttpResponse
            var result: AnnouncementInfo? = null
            if (response.isSuccess()) {
                val body = response.body
                if (body != null && body.isNotEmpty()) {
                    // A body that fails to parse becomes null instead of throwing, so the callback
                    // still runs, with null.
                    val parsed: ResultData<AnnouncementInfo>? = try {
                        val gson = Gson()
                        gson.fromJson(body, ResultDataType(AnnouncementInfo::class.java))
                    } catch (e: Exception) {
                        null
                    }
                    result = parsed?.result
                }
                val request = holder as AnnouncementTask
                // Also reached with a null result when the body is null or empty.
                request.onResult?.invoke(result)
            } else {
                val request = holder as AnnouncementTask
                request.onResult?.invoke(null)
            }
        } else {
            val configHolder = holder as MarqueeTask
            val cb = configHolder.onResult
            cb?.invoke((ref as Ref.ObjectRef<*>).element as String?)
        }
    }
}
