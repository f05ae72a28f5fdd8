package app.network.http.impl;

import app.network.http.HttpResponse;
import app.network.http.handler.RequestLogger;
import app.network.http.listener.ResponseCallback;

import g.G;
import g.H;
import g.I;
import g.J;
import g.M;
import g.P;
import g.U;
import g.V;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Multipart upload helper. INSTANCE is null, so only the static method is usable.
 */
public abstract class FileUploader {

    public static final FileUploader INSTANCE = null;

    public final static G octetStreamType = G.a("application/octet-stream");

    /**
     * Results arrive only through listener; a null listener ignores them.
     */
    public static final void upload(@NotNull final M client, @NotNull String url, @Nullable HashMap<String, String> headers, @Nullable HashMap<String, String> params, @NotNull HashMap<String, File> uploadFile, @Nullable ResponseCallback listener) {
        // An empty file map fails at once through the listener and sends nothing.
        if (uploadFile.isEmpty()) {
            if (listener != null) {
                listener.onFailure(new HttpResponse("'uploadFile' params is invalid"));
            }

        } else {
            P requestBuilder;
            requestBuilder = new P();
            requestBuilder.a(url);

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.a(entry.getKey(), entry.getValue());
                }
            }

            H builder;
            builder = new H();
            builder.a(J.b);

            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.a(I.a(entry.getKey(), null, V.a(null, entry.getValue())));
                }
            }

            // Collected only for logging. Two files give "/a/x, /b/y, " with a trailing separator.
            String filePaths = "";
            for (Map.Entry<String, File> entry : uploadFile.entrySet()) {
                String name = entry.getKey();
                File file = entry.getValue();
                filePaths = filePaths + file.getAbsolutePath() + ", ";
                // Each map key becomes the form field name; every file is sent as
                // application/octet-stream.
                builder.a(I.a(name, file.getName(), new U(octetStreamType, file)));
            }

            requestBuilder.a("POST", builder.a());
            NetLogger.instance.logParam(url, headers, "upload_path", filePaths);
            // The timer only feeds the log entry written when the call throws here.
            long start = System.nanoTime();

            try {
                client.a(requestBuilder.a()).a(new ResponseCallbackAdapter(listener));
            } catch (Exception e) {
                String headerString = headers != null ? headers.toString() : null;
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
