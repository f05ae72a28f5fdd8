/*
 * Adapts an OkHttp asynchronous Callback to a ResponseCallback for FileUploader's enqueued
 * uploads. An IOException becomes a failure HttpResponse, and each response is wrapped and sent to
 * exactly one of onSuccess or onFailure. A null listener turns both callbacks into no-ops.
 */
package app.network.http.impl;

import app.network.http.HttpResponse;
import app.network.http.listener.HttpCallback;
import app.network.http.listener.ResponseCallback;
import app.result.DataResult;
import app.result.EmptyResult;
import app.result.Outcome;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class ResponseCallbackAdapter implements Callback {


    /**
     * May be null, since FileUploader passes its listener through without a check.
     */
    public final ResponseCallback listener;

    public ResponseCallbackAdapter(ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        HttpCallback conn = listener;

        if (null != conn) {
            HttpResponse ret = new HttpResponse(e);
            conn.onFailure(ret);
        }
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        HttpCallback conn = this.listener;

        if (null != conn) {
            HttpResponse result;

            if (response == null) {
                result = new HttpResponse("Response is null");
            } else {
                // Non-2xx keeps the response and its parsed body, so onFailure can read an error
                // payload.
                if (!response.isSuccessful()) {
                    result = new HttpResponse("Unexpected code '" + response + '\'', response);
                } else {
                    result = new HttpResponse(response);
                }
            }

            Outcome outcome;

            // onSuccess runs before the outcome is set, so an exception it throws propagates and
            // onFailure is not called.
            if (result.isSuccess()) {
                conn.onSuccess(result);
                outcome = new DataResult<>(kotlin.Unit.INSTANCE);
            } else {
                outcome = EmptyResult.INSTANCE;
            }

            if (outcome instanceof EmptyResult) {
                conn.onFailure(result);
            } else if (outcome instanceof DataResult) {

            } else {
                throw new NoWhenBranchMatchedException();
            }

        }
    }
}
