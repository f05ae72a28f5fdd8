/*
 * Immutable record of one HTTP exchange, handed to RequestLogger. LoggingInterceptor fills every
 * field except error once a response arrives. HttpClient and FileUploader fill url, method,
 * headers, tookMs and error when a call throws, leaving the bodies, key and time null and the code
 * -1. Equality and hashing cover all eleven fields, so two records match only when every field
 * matches.
 */
package app.network.http.impl;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RequestLog {

    /**
     * False for every record built from a thrown exception and for every non-2xx response.
     */
    public final boolean success;

    public final long tookMs;
    @Nullable
    public final String url;
    @Nullable
    public final String method;
    @Nullable
    public final String headers;
    /**
     * Holds the raw mask response header, or null.
     */
    @Nullable
    public final String key;
    @Nullable
    public final Long reqTime;
    @Nullable
    public final String respBody;
    @Nullable
    public final String reqBody;
    /**
     * Set only on records built in catch blocks. Throwable keeps identity equality, so two records
     * holding different exception objects are never equal.
     */
    @Nullable
    public final Exception error;
    /**
     * Boxed; -1 marks a call that got no response.
     */
    @Nullable
    public final Integer httpCode;

    public boolean isSuccess() {
        return success;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        compare:
        {
            if (this != other) {
                if (other instanceof RequestLog) {
                    RequestLog that = (RequestLog) other;

                    // Intrinsics.areEqual is null-safe, so two null fields count as equal.
                    if (Intrinsics.areEqual(this.url, that.url) && this.success == that.success && Intrinsics.areEqual(this.method, that.method) && Intrinsics.areEqual(this.headers, that.headers) && this.tookMs == that.tookMs && Intrinsics.areEqual(this.key, that.key) && Intrinsics.areEqual(this.reqTime, that.reqTime) && Intrinsics.areEqual(this.reqBody, that.reqBody) && Intrinsics.areEqual(this.httpCode, that.httpCode) && Intrinsics.areEqual(this.respBody, that.respBody) && Intrinsics.areEqual(this.error, that.error)) {
                        break compare;
                    }
                }

                return false;
            }

        }

        return true;
    }

    @Override
    public int hashCode() {
        String text = this.url;
        int errorHash = 0;
        // Multiplies by 31 across the same fields, in the same order, as equals, so equal records
        // hash equally.
        int result = (text != null ? text.hashCode() : 0) * 31;
        int part = this.success ? 1 : 0;

        result = (result + part) * 31;
        text = this.method;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.headers;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        // Folds the long's high and low halves the way Long.hashCode does; for example, tookMs 5
        // gives 5.
        part = (int) (this.tookMs ^ this.tookMs >>> 32);
        text = this.key;
        result = (result + part) * 31;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        Long reqTime = this.reqTime;
        result = (result + (reqTime != null ? reqTime.hashCode() : 0)) * 31;
        text = this.reqBody;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        Integer httpCode = this.httpCode;
        result = (result + (httpCode != null ? httpCode.hashCode() : 0)) * 31;
        text = this.respBody;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        Exception error = this.error;

        if (error != null) {
            errorHash = error.hashCode();
        }

        return result + errorHash;
    }

    @Override
    @NotNull
    public String toString() {
        // The labels differ from the field names (httpUrl, isSuccess, reqHeader), and both bodies
        // are printed in full.
        return "OkHttpRequest(httpUrl=" + this.url + ", isSuccess=" + this.success + ", method=" + this.method + ", reqHeader=" + this.headers + ", tookMs=" + this.tookMs + ", key=" + this.key + ", reqTime=" + this.reqTime + ", reqBody=" + this.reqBody + ", httpCode=" + this.httpCode + ", respBody=" + this.respBody + ", error=" + this.error + ")";
    }

    public RequestLog(@Nullable String url, boolean success, @Nullable String method, @Nullable String headers,
                      long tookMs, @Nullable String key, @Nullable Long reqTime, @Nullable String reqBody,
                      @Nullable Integer httpCode, @Nullable String respBody, @Nullable Exception error) {
        this.url = url;
        this.success = success;
        this.method = method;
        this.headers = headers;
        this.tookMs = tookMs;
        this.key = key;
        this.reqTime = reqTime;
        this.reqBody = reqBody;
        this.httpCode = httpCode;
        this.respBody = respBody;
        this.error = error;
    }
}
