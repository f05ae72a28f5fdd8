package app.network.http.impl;

import app.network.http.handler.RequestLogger;

import g.A;
import g.D;
import g.E;
import g.F;
import g.G;
import g.Q;
import g.V;
import g.X;
import g.aa;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

/**
 * Logs every request and response passing through the chain, then returns the response unchanged.
 */
public final class LoggingInterceptor implements F {

    public final Charset defaultCharset;

    public LoggingInterceptor() {
        // Charset used when a body declares none.
        this.defaultCharset = g.a.d_2.i;
    }

    @Override
    @Nullable
    public X intercept(@Nullable E chain) {
        Q request;

        if (chain != null) {
            request = ((g.a.c.g_2) chain).f;
        } else {
            request = null;
        }

        V requestBody;

        if (request != null) {
            requestBody = request.d;
        } else {
            requestBody = null;
        }

        String reqBody;
        // Copies the request body into a local buffer for logging before the request proceeds.
        if (requestBody != null) {
            h.h_2 buffer = new h.h_2();

            requestBody.a(buffer);
            G contentType = requestBody.b();
            Charset charset = contentType != null ? contentType.a(this.defaultCharset) : this.defaultCharset;

            reqBody = buffer.a(charset);
        } else {
            reqBody = null;
        }

        // The timer starts after the request body is captured, so tookMs covers only the rest of
        // the chain.
        long start = System.nanoTime();

        X response;

        if (chain != null) {
            response = ((g.a.c.g_2) chain).a(request);
        } else {
            response = null;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        aa responseBody;
        if (response != null) {
            responseBody = response.g;
        } else {
            responseBody = null;
        }

        String respBody = null;
        if (responseBody != null) {
            h.j_2 source = responseBody.l();
            // Decoding a clone leaves the original buffer intact for the caller's own read.
            h.h_2 buffer = source.a();
            G contentType = responseBody.k();
            Charset charset = g.a.d_2.a(source, contentType != null ? contentType.a(this.defaultCharset) : this.defaultCharset);

            try {
                respBody = buffer.clone().a(charset);
            } catch (Exception ignore) {
                respBody = null;
            }
        }

        // Nothing is logged when there is no request.
        if (request != null) {
            String reqHeaders;
            String url;

            int httpCode = response != null ? response.c_3 : -1;
            // Wall-clock timestamp taken after the response, unlike the nanoTime interval above.
            long startTime = System.currentTimeMillis();
            D httpUrl = request.a;

            if (httpUrl == null) {
                // A missing URL or header set is logged as an empty string, not null.
                url = "";
            } else {
                url = httpUrl.j;
            }

            A headers = request.c_3;
            if (headers != null) {
                reqHeaders = headers.toString();
            } else {
                reqHeaders = "";
            }

            boolean success = response != null ? response.i() : false;
            String mask;
            if (response != null) {
                // The mask header value is logged as the key, undecoded.
                mask = response.a("mask", null);
            } else {
                mask = null;
            }


            RequestLog requestLog = new RequestLog(
                    url, success, request.b, reqHeaders, tookMs,
                    mask, startTime, reqBody,
                    httpCode,
                    respBody,
                    null);

            RequestLogger.Companion.log(requestLog);
        }

        return response;
    }

}
