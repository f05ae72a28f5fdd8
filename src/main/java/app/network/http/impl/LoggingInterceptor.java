/*
 * Logs each HTTP exchange as a RequestLog. It copies the request body into a string, passes the
 * request on unchanged and times the rest of the chain. It then reads the response body without
 * consuming it and sends the url, method, headers, both bodies, status code and mask header to
 * RequestLogger. Nothing is logged when the chain throws; the exception passes on to the caller.
 */
package app.network.http.impl;

import app.network.http.handler.RequestLogger;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public final class LoggingInterceptor implements Interceptor {

    /**
     * UTF-8, used whenever a body's content type is missing or names no charset.
     */
    public final Charset defaultCharset;

    public LoggingInterceptor() {
        this.defaultCharset = Util.UTF_8;
    }

    @Override
    @Nullable
    public Response intercept(@Nullable Interceptor.Chain chain) throws IOException {
        Request request;

        if (chain != null) {
            request = chain.request();
        } else {
            request = null;
        }

        RequestBody requestBody;

        if (request != null) {
            requestBody = request.body();
        } else {
            requestBody = null;
        }

        String reqBody;
        if (requestBody != null) {
            okio.Buffer buffer = new okio.Buffer();

            // writeTo serialises the body into a separate in-memory buffer, so the request sent on
            // is unchanged. A file part from FileUploader is copied into memory in full here.
            requestBody.writeTo(buffer);
            MediaType contentType = requestBody.contentType();
            Charset charset = contentType != null ? contentType.charset(this.defaultCharset) : this.defaultCharset;

            reqBody = buffer.readString(charset);
        } else {
            reqBody = null;
        }

        // Started after the request body copy, so tookMs measures only the rest of the chain.
        long start = System.nanoTime();

        Response response;

        if (chain != null) {
            response = chain.proceed(request);
        } else {
            response = null;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        ResponseBody responseBody;
        if (response != null) {
            responseBody = response.body();
        } else {
            responseBody = null;
        }

        String respBody = null;
        if (responseBody != null) {
            okio.BufferedSource source = responseBody.source();
            // The whole body is buffered first, so the log holds all of it.
            source.request(Long.MAX_VALUE);
            // This is the source's own buffer. Reading a clone leaves the bytes in place, so
            // HttpResponse.parseBody can still read the full body later.
            okio.Buffer buffer = source.buffer();
            MediaType contentType = responseBody.contentType();
            Charset charset = Util.bomAwareCharset(source, contentType != null ? contentType.charset(this.defaultCharset) : this.defaultCharset);

            try {
                respBody = buffer.clone().readString(charset);
            } catch (Exception ignore) {
                // A body that cannot be decoded is logged as null instead of failing the call.
                respBody = null;
            }
        }

        if (request != null) {
            String reqHeaders;
            String url;

            int httpCode = response != null ? response.code() : -1;
            // Wall-clock time taken after the response has arrived, stored as reqTime.
            long startTime = System.currentTimeMillis();
            HttpUrl httpUrl = request.url();

            if (httpUrl == null) {
                // An empty string rather than null keeps the url field filled.
                url = "";
            } else {
                url = httpUrl.toString();
            }

            Headers headers = request.headers();
            if (headers != null) {
                reqHeaders = headers.toString();
            } else {
                reqHeaders = "";
            }

            boolean success = response != null ? response.isSuccessful() : false;
            String mask;
            if (response != null) {
                // The whole mask header is stored as the log key, not the part that HttpResponse
                // cuts off.
                mask = response.header("mask", null);
            } else {
                mask = null;
            }


            RequestLog requestLog = new RequestLog(
                    url, success, request.method(), reqHeaders, tookMs,
                    mask, startTime, reqBody,
                    httpCode,
                    respBody,
                    null);

            RequestLogger.Companion.log(requestLog);
        }

        // Returned as received; its body is still unread for the caller.
        return response;
    }

}
