package app.network.http.listener;

import app.network.http.HttpResponse;

import org.jetbrains.annotations.NotNull;

/**
 * The adapters call onSuccess only when isSuccess is true, otherwise onFailure.
 */
public interface HttpCallback {

    /**
     * 网络请求成功
     * @param response {@link HttpResponse}
     */
    void onSuccess(@NotNull HttpResponse response);

    /**
     * 网络请求失败
     * @param response {@link HttpResponse}
     */
    void onFailure(@NotNull HttpResponse response);

}
