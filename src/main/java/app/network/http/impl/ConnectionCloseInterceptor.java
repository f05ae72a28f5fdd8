/*
 * Network interceptor that adds a "Connection: close" header to each request before passing it on,
 * asking the server to close the connection after the reply. It holds no state, so one shared
 * instance serves every client that enables it.
 */
package app.network.http.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;

public final class ConnectionCloseInterceptor implements Interceptor {

    public final static ConnectionCloseInterceptor instance = new ConnectionCloseInterceptor();

    @Override
    @Nullable
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request newRequest;

        if (chain != null) {
            Request request = chain.request();

            if (request != null) {
                Request.Builder builder = request.newBuilder();
                // addHeader appends, so any Connection header already present stays alongside this
                // one.
                builder.addHeader("Connection", "close");
                newRequest = builder.build();

            } else {
                newRequest = null;
            }
        } else {
            newRequest = null;
        }
        return chain != null ? chain.proceed(newRequest) : null;
    }

}
