/*
 * Holds the outcome of one HTTP call: the OkHttp Response if there is one, a NetException
 * describing a failure, and the body text. Constructors given a Response call parseBody at once,
 * which reads and closes the body, so afterwards the text is available only through body. Success
 * depends only on a 2xx status, and a non-2xx reply carries both the response and an exception.
 */
package app.network.http;

import app.util.MaskUtil;

import com.matrix.framework.network.NetException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpResponse {

    public @Nullable Response response;

    public @Nullable NetException exception;

    public @Nullable String body;

    public final int getHttpCode() {
        // -1 means there was no response, as after a network exception.
        return response != null ? response.code() : -1;
    }

    public final @Nullable String getErrorMessage() {
        String errorMessage;

        // Only null is checked, so the response's status text wins over the exception message even
        // when that text is empty.
        if (response != null && response.message() != null) {
            errorMessage = response.message();
        } else {
            errorMessage = exception != null ? exception.getMessage() : null;
        }

        return errorMessage;
    }

    public final void parseBody() {
        String text = null;
        try {
            if (response != null) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    BufferedSource source = responseBody.source();
                    try {
                        MediaType contentType = responseBody.contentType();
                        text = source.readString(Util.bomAwareCharset(source, contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8));
                    } finally {
                        Util.closeQuietly(source);
                    }
                }
            }
        } catch (Exception ignore) {
            // Any read or decoding failure leaves body null instead of escaping a constructor. A
            // second parseBody call also yields null, because the source is already closed.
            text = null;
        }

        String maskFlag = null;
        if (response != null) {
            maskFlag = response.headers().get("mask");
        }

        // A "mask" header longer than 6 chars carries the key for decoding the body
        if (maskFlag != null && maskFlag.length() > 6 && text != null) {
            // Drops the first six characters, so a 10-character header passes its last 4 as the
            // key. The body is handed over as its UTF-8 bytes.
            maskFlag = maskFlag.substring(6);
            byte[] decipherBody = text.getBytes(kotlin.text.Charsets.UTF_8);
            text = MaskUtil.decode(maskFlag, decipherBody);
        }

        body = text;
    }


    public final boolean isSuccess() {
        return response != null && response.isSuccessful();
    }

    public HttpResponse(@NotNull String message) {
        this.exception = new NetException(message);
    }

    public HttpResponse(@NotNull String message, @NotNull Response result) {
        this.exception = new NetException(message);
        this.response = result;

        parseBody();
    }

    public HttpResponse(@NotNull Exception e) {
        this.exception = new NetException(e);
    }

    public HttpResponse(@NotNull Response result) {
        this.response = result;

        parseBody();
    }
}
