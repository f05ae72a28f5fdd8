package app.network.http;

import app.util.MaskUtil;

import com.matrix.framework.network.NetException;

import g.G;
import g.X;
import g.aa;

import h.j_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a response, a failure, or both; body is filled only by constructors that receive a
 * response.
 */
public class HttpResponse {

    public @Nullable X response;

    public @Nullable NetException exception;

    public @Nullable String body;

    /**
     * -1 when no response exists, as for transport failures.
     */
    public final int getHttpCode() {
        return response != null ? response.c_3 : -1;
    }

    /**
     * Prefers the value from the response; falls back to the exception message, and is null when
     * neither exists.
     */
    public final @Nullable String getErrorMessage() {
        String errorMessage;

        if (response != null && response.d != null) {
            errorMessage = response.d;
        } else {
            errorMessage = exception != null ? exception.getMessage() : null;
        }

        return errorMessage;
    }

    /**
     * Any exception while reading the body yields a null body instead of propagating.
     */
    public final void parseBody() {
        String text = null;
        try {
            if (response != null) {
                aa responseBody = response.g;
                if (responseBody != null) {
                    j_2 source = responseBody.l();
                    try {
                        G contentType = responseBody.k();
                        text = source.a(g.a.d_2.a(source, contentType != null ? contentType.a(g.a.d_2.i) : g.a.d_2.i));
                    } finally {
                        g.a.d_2.a(source);
                    }
                }
            }
        } catch (Exception ignore) {
            text = null;
        }

        String maskFlag = null;
        if (response != null) {
            maskFlag = response.f.a("mask");
        }

        // A "mask" header longer than 6 chars carries the key for decoding the body
        if (maskFlag != null && maskFlag.length() > 6 && text != null) {
            // Drops the first 6 chars; for "abcdefgh" the key passed on is "gh". The length check
            // keeps it non-empty.
            maskFlag = maskFlag.substring(6);
            byte[] decipherBody = text.getBytes(e.j.c_2.a);
            text = MaskUtil.decode(maskFlag, decipherBody);
        }

        // Null when there is no response or reading failed.
        body = text;
    }


    public final boolean isSuccess() {
        return response != null && response.i();
    }

    /**
     * Without a response, isSuccess is false and body stays null.
     */
    public HttpResponse(@NotNull String message) {
        this.exception = new NetException(message);
    }

    /**
     * Keeps the response beside the failure so onFailure still sees its code and body.
     */
    public HttpResponse(@NotNull String message, @NotNull X result) {
        this.exception = new NetException(message);
        this.response = result;

        parseBody();
    }

    public HttpResponse(@NotNull Exception e) {
        this.exception = new NetException(e);
    }

    public HttpResponse(@NotNull X result) {
        this.response = result;

        parseBody();
    }
}
