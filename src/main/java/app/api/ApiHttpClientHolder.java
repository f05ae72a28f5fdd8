package app.api;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class ApiHttpClientHolder {
    public ApiHttpClientHolder(DefaultConstructorMarker marker) {}

    @NotNull
    public final ApiHttpClient getInstance() {
        return app.api.ApiHttpClient.instance;
    }

    @NotNull
    public final ApiHttpClient replaceInstance(boolean hostIsIp) {
        // Replaces the shared instance for all readers; first flag true, second hostIsIp, mask 4
        // clears the third.
        app.api.ApiHttpClient.instance = new ApiHttpClient(true, hostIsIp, false, 4);
        return app.api.ApiHttpClient.instance;
    }
}
