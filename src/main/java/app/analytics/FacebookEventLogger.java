/*
 * Wraps one Facebook AppEventsLogger built from the app context and logs events that carry a
 * single key-value parameter.
 */
package app.analytics;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import com.facebook.FacebookSdk;

import com.android.vpn.base.VpnApp;
import com.facebook.appevents.AppEventsLogger;

import app.ad.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public final class FacebookEventLogger {

    public AppEventsLogger logger;

    /**
     * Initializes the SDK and activates app-event tracking before creating the logger, so each new
     * instance repeats both calls.
     */
    public FacebookEventLogger() {
        FacebookSdk.sdkInitialize(VpnApp.getAppContext());
        AppEventsLogger.activateApp(VpnApp.getAppContext());
        this.logger = AppEventsLogger.newLogger(VpnApp.getAppContext());
    }

    public final void logEvent(@NotNull String action, @NotNull String key, @NotNull String value) {
        if (action == null) {
            Intrinsics.checkNotNullParameter(action, "action");
            throw null;
        }
        if (key == null) {
            Intrinsics.checkNotNullParameter(key, "key");
            throw null;
        }
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
            throw null;
        }
        // Packs the pair into a Bundle with StringUtils. The event name is passed without the
        // 40-character cut that the Firebase side applies.
        Bundle bundle = StringUtils.toBundle(key, value);
        AppEventsLogger appEventsLogger = this.logger;
        if (appEventsLogger != null) {
            appEventsLogger.logEvent(action, bundle);
        }
    }
}
