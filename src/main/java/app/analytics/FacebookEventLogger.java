package app.analytics;

import android.os.Bundle;

import b.y.ga;

import c.e.w;

import com.android.vpn.base.VpnApp;
import com.facebook.appevents.AppEventsLogger;

import app.ad.util.AdStrings;

import org.jetbrains.annotations.NotNull;

public final class FacebookEventLogger {

    public AppEventsLogger logger;

    /**
     * These two setup calls run before newLogger, all on the application context. Keep this order.
     */
    public FacebookEventLogger() {
        w.c(VpnApp.getAppContext());
        AppEventsLogger.a(VpnApp.getAppContext());
        this.logger = AppEventsLogger.newLogger(VpnApp.getAppContext());
    }

    public final void logEvent(@NotNull String action, @NotNull String key, @NotNull String value) {
        if (action == null) {
            ga.k("action");
            throw null;
        }
        if (key == null) {
            ga.k("key");
            throw null;
        }
        if (value == null) {
            ga.k("value");
            throw null;
        }
        // The bundle is built even when no logger exists. In that case the event is silently
        // dropped.
        Bundle bundle = AdStrings.toBundle(key, value);
        AppEventsLogger appEventsLogger = this.logger;
        if (appEventsLogger != null) {
            appEventsLogger.logEvent(action, bundle);
        }
    }
}
