/*
 * Sends a multipart form POST of files plus optional text fields on the given OkHttpClient and
 * returns at once. The request is enqueued, and its result reaches the listener through
 * ResponseCallbackAdapter. Only failures that happen before OkHttp accepts the call are reported
 * from here, after being logged as a RequestLog.
 */
package app.network.http.impl;

import app.network.http.HttpResponse;
import app.network.http.handler.RequestLogger;
import app.network.http.listener.ResponseCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileUploader {

    public static final FileUploader INSTANCE = null;

    /**
     * Content type of every file part, whatever the file holds.
     */
    public final static MediaType octetStreamType = MediaType.parse("application/octet-stream");

    public static final void upload(@NotNull final OkHttpClient client, @NotNull String url, @Nullable HashMap<String, String> headers, @Nullable HashMap<String, String> params, @NotNull HashMap<String, File> uploadFile, @Nullable ResponseCallback listener) {
        // An empty file map fails at once through the listener; no request is sent and nothing is
        // logged.
        if (uploadFile.isEmpty()) {
            if (listener != null) {
                listener.onFailure(new HttpResponse("'uploadFile' params is invalid"));
            }

        } else {
            Request.Builder requestBuilder;
            requestBuilder = new Request.Builder();
            requestBuilder.url(url);

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            MultipartBody.Builder builder;
            builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each entry becomes one text field with no file name and no media type, added
                    // before any file part.
                    builder.addPart(MultipartBody.Part.createFormData(entry.getKey(), null, RequestBody.create(null, entry.getValue())));
                }
            }

            // Example: files /a.txt and /b.txt give "/a.txt, /b.txt, " with a trailing separator.
            // HashMap iteration order decides the order of both the paths and the parts.
            String filePaths = "";
            for (Map.Entry<String, File> entry : uploadFile.entrySet()) {
                String name = entry.getKey();
                File file = entry.getValue();
                filePaths = filePaths + file.getAbsolutePath() + ", ";
                // The map key names the form field and the file's own name becomes the part's
                // filename. The file is read when the body is written, not here.
                builder.addPart(MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(octetStreamType, file)));
            }

            requestBuilder.method("POST", builder.build());
            NetLogger.instance.logParam(url, headers, "upload_path", filePaths);
            long start = System.nanoTime();

            try {
                // Only exceptions from creating or enqueuing the call land below; network failures
                // later go to ResponseCallbackAdapter.onFailure instead.
                client.newCall(requestBuilder.build()).enqueue(new ResponseCallbackAdapter(listener));
            } catch (Exception e) {
                String headerString = headers != null ? headers.toString() : null;
                // Covers only the attempt to enqueue, not any network time.
                long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                RequestLog requestLog = new RequestLog(url, false, "Post", headerString, tookMs, null, null, null, -1, null, e);
                RequestLogger.Companion.log(requestLog);
                if (listener != null) {
                    listener.onFailure(new HttpResponse(e));
                }
            }

        }
    }
}
