package app.network.http.impl;

import g.E;
import g.F;
import g.P;
import g.Q;
import g.X;

import org.jetbrains.annotations.Nullable;

/**
 * Adds a Connection: close header to every request, asking the server to close the connection
 * after its response.
 */
public final class ConnectionCloseInterceptor implements F {

    public final static ConnectionCloseInterceptor instance = new ConnectionCloseInterceptor();

    @Override
    @Nullable
    public final X intercept(E chain) {
        Q newRequest;

        if (chain != null) {
            Q request = ((g.a.c.g_2) chain).f;

            if (request != null) {
                P builder = new P(request);
                builder.c_3.a("Connection", "close");
                newRequest = builder.a();

            } else {
                newRequest = null;
            }
        } else {
            newRequest = null;
        }
        // A null chain yields null instead of proceeding.
        return chain != null ? ((g.a.c.g_2) chain).a(newRequest) : null;
    }

}
