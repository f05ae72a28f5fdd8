/*
 * Sends a feedback submission authenticated by the stored profile token and reports the outcome
 * through a MainThreadCallback that wraps the task. The token goes into both a token header and a
 * Bearer Authorization header. The body holds an OS marker, the server nickname and the caller's
 * extra parameters. With no files, the body is posted form-encoded through the shared OkHttp
 * client after NetLogger records the request; with files, the work goes to ApiHttpClient.upload. A
 * failure to start the call is logged with its elapsed time and dispatched as an error response.
 */
package app.api

import app.config2.ProfileConfig
import app.network.http.HttpResponse
import app.network.http.handler.RequestLogger
import app.network.http.impl.NetLogger
import app.network.http.impl.RequestLog
import app.network.http.impl.ResponseCallbackAdapter as ResponseCallback
import app.server.ServerConfig
import okhttp3.FormBody
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

class UploadTask(
    val extraParams: HashMap<String, String>,
    @JvmField val onResult: ((HttpResponse) -> Unit)?,
    val files: HashMap<String, File>
) : Function0<kotlin.Unit> {
    /**
     * Without a token nothing is sent, and a failure is dispatched.
     */
    override fun invoke() {
        val token = ProfileConfig.getInstance().getToken();
        if (token != null) {
            val newTreeMap: HashMap<String,String> = HashMap<String,String>();
            newTreeMap.put("token", token);
            newTreeMap.put("Authorization", "Bearer " + token);
            val newBody: HashMap<String,String> = HashMap<String,String>();
            newBody.put("feedback_os" , "android");
            newBody.put("app_product" , ServerConfig.instance.nickname)
            // putAll runs after the defaults, so an extra parameter named feedback_os or
            // app_product replaces them; for example, feedback_os=tv makes the body carry tv
            // instead of android.
            newBody.putAll(extraParams);
            // ret receives every outcome once a token is present: the parameter check, an enqueue
            // failure, and the asynchronous response through ResponseCallback.
            val ret = MainThreadCallback(this);
            if (files.isEmpty()) {
                val client = ApiHttpClient.companion.instance.client;
                val url = ServerConfig.instance.feedbackUrl;
                if (newBody.isEmpty()) {
                    ret.dispatchToMainThread(HttpResponse("'params' is invalid"))
                    return
                }
                val r = Request.Builder();
                r.url(url);
                for (entry2 in newTreeMap.entries) {
                    r.addHeader(entry2.key, entry2.value)
                }
                // Form-encoded body; FormBody canonicalizes each key and value.
                val formBody = FormBody.Builder();
                for (entry3 in newBody.entries) {
                    val key = entry3.key;
                    val value = entry3.value;
                    formBody.add(key, value)
                }
                r.post(formBody.build());
                NetLogger.writeRecord(url, newTreeMap, newBody);
                // The start time is used only by the failure log; a successful enqueue logs
                // nothing here.
                val nanoTime = System.nanoTime();
                try {
                    val newCall = client.newCall(r.build());
                    val responseCallback = ResponseCallback(ret);
                    // enqueue returns at once and the response arrives later through
                    // ResponseCallback, so the catch covers only errors raised while building or
                    // enqueueing the call.
                    newCall.enqueue(responseCallback);
                } catch (e2: Exception) {
                    val unit = TimeUnit.NANOSECONDS;
                    // Elapsed time is truncated to whole milliseconds; for example, 2,500,000 ns
                    // gives 2 ms.
                    val nanoTime2 = System.nanoTime() - nanoTime;
                    RequestLogger.log(
                        RequestLog(
                            url,
                            false,
                            "Post",
                            newTreeMap.toString(),
                            unit.toMillis(nanoTime2),
                            null,
                            null,
                            null,
                            -1,
                            null,
                            e2
                        )
                    );
                    ret.dispatchToMainThread(HttpResponse(e2))
                }
                return
            } else {
                ApiHttpClient.companion.instance.upload(
                    ServerConfig.instance.feedbackUrl,
                    newTreeMap,
                    newBody,
                    files,
                    ret
                );
                return
            }
        }
        MainThreadCallback(this).dispatchToMainThread(HttpResponse("'token' is invalid"))
        return
    }
}
