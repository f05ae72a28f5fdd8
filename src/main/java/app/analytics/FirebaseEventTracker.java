/*
 * Owns a Firebase Analytics client, tags it with user properties at construction and logs events
 * whose names are capped at 40 characters. The static countryCode and ip are shared with
 * AdminQueryCache, which writes them, and both start as empty strings. The constructor reads the
 * current country code once, so a later change shows only after a new tracker is built.
 */
package app.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import com.android.vpn.base.VpnApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ad.util.StringUtils;
import app.device.MainConfig;
import app.support.DeviceHelper;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class FirebaseEventTracker {

    public static final AdminQueryCache adminQueryHolder;

    @NotNull
    public static String countryCode;

    @NotNull
    public static String ip;

    public FirebaseAnalytics analytics;

    static {
        // The cache is reachable only through adminQueryHolder. Both shared strings start as ""
        // rather than null, before loadFromPrefs runs.
        AdminQueryCache cache = new AdminQueryCache(null);
        adminQueryHolder = cache;
        FirebaseEventTracker.countryCode = "";
        FirebaseEventTracker.ip = "";
    }

    public FirebaseEventTracker() {
        this.analytics = FirebaseAnalytics.getInstance(VpnApp.getAppContext());
        // The same default Locale supplies both the country property and the language property.
        Locale locale = Locale.getDefault();
        if (this.analytics != null) {
            Intrinsics.checkNotNullExpressionValue(locale, "locale");
            this.analytics.setUserProperty(AnalyticsKeyHolder.keys.getLocateCountry(), locale.getCountry());
        }

        if (this.analytics != null) {
            Intrinsics.checkNotNullExpressionValue(locale, "locale");
            this.analytics.setUserProperty(AnalyticsKeyHolder.keys.getLocalLanguage(), locale.getLanguage());
        }

        String channel;
        // The channel is "GooglePlay" when DeviceHelper reports the Play Store as available, and
        // "ThirdMarket" otherwise.
        if (DeviceHelper.INSTANCE.isPlayStoreAvailable(VpnApp.getAppContext())) {
            channel = "GooglePlay";
        } else {
            channel = "ThirdMarket";
        }

        if (this.analytics != null) {
            this.analytics.setUserProperty(AnalyticsKeyHolder.keys.getAppChannel(), channel);
        }

        if (this.analytics != null) {
            this.analytics.setUserProperty(AnalyticsKeyHolder.keys.getAppLanguage(), MainConfig.Companion.getInstance().getCurrentLanguage());
        }

        if (this.analytics != null) {
            this.analytics.setUserProperty(AnalyticsKeyHolder.keys.getAppVersion(), Integer.toString(VpnApp.getInstance().getVersionCode()));
        }

        String realCountry;
        // An empty shared country code, as when loadFromPrefs has not run or found nothing stored,
        // is reported as "nocountry_admin".
        if (TextUtils.isEmpty(FirebaseEventTracker.countryCode)) {
            realCountry = "nocountry_admin";
        } else {
            realCountry = FirebaseEventTracker.countryCode;
        }

        if (this.analytics != null) {
            this.analytics.setUserProperty(AnalyticsKeyHolder.keys.getRealCountry(), realCountry);
        }

        if (this.analytics != null) {
            // The email comes from app.account.MainConfig, a different class from the
            // app.device.MainConfig that supplies the language.
            this.analytics.setUserProperty(AnalyticsKeyHolder.keys.getUserMail(), app.account.MainConfig.getInstance().getUserEmail());
        }

    }

    public final void logEvent(@NotNull String action, @NotNull String key, @NotNull String value) {
        if (action == null) {
            Intrinsics.checkNotNullParameter(action, "action");
            throw null;
        } else if (key == null) {
            Intrinsics.checkNotNullParameter(key, "key");
            throw null;
        } else if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
            throw null;
        } else {
            Bundle bundle = StringUtils.toBundle(key, value);
            // Events are dropped silently when no Firebase client was obtained.
            if (this.analytics != null) {
                this.analytics.logEvent(this.truncate(action, 40), bundle);
            }

        }
    }

    /**
     * Returns the first maxSize characters when the string is longer, and the string itself
     * otherwise. With maxSize 40, a 40-character name is kept whole and a 41-character one loses
     * its last character.
     */
    public final String truncate(String event, int maxSize) {
        String result;
        if (event.length() > maxSize) {
            result = event.substring(0, maxSize);
            Intrinsics.checkNotNullExpressionValue(result, "(this as java.lang.Strin…ing(startIndex, endIndex)");
        } else {
            result = event;
        }

        return result;
    }
}
