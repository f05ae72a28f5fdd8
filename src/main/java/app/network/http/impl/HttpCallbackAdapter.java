/*
 * Bridges an OkHttp asynchronous Callback to an HttpCallback. It turns each transport failure or
 * response into an HttpResponse and calls one of the two listener methods.
 */
package app.network.http.impl;

import app.network.http.HttpResponse;
import app.network.http.listener.HttpCallback;
import app.result.DataResult;
import app.result.EmptyResult;
import app.result.Outcome;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class HttpCallbackAdapter implements Callback {

    public final HttpCallback listener;

    public HttpCallbackAdapter(HttpCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        // With a null listener the result is dropped and nothing else happens.
        if (null != listener) {
            HttpResponse ret = new HttpResponse(e);
            listener.onFailure(ret);
        }
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        HttpCallback conn = listener;

        if (conn != null) {
            HttpResponse result;

            if (response == null) {
                result = new HttpResponse("Response is null");
            } else {
                // Non-2xx: the failure result still carries the Response and its parsed body, so
                // onFailure can read an error payload.
                if (!response.isSuccessful()) {
                    result = new HttpResponse("Unexpected code '" + response + '\'', response);
                } else {
                    result = new HttpResponse(response);
                }
            }

            Outcome outcome;

            // Only a 2xx response reaches onSuccess, and every other case, a null response
            // included, goes to onFailure. onSuccess runs before the outcome is set, so an
            // exception it throws propagates and onFailure is not called.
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
