/*
 * Holds the user-property names that FirebaseEventTracker sets, as static strings behind a
 * singleton whose getters return them. The static block creates INSTANCE and assigns every name
 * once, when the class loads. The fields are public and not final, so an assignment elsewhere
 * changes the name used by every tracker built after it.
 */
package app.analytics;

import org.jetbrains.annotations.NotNull;

public final class AnalyticsKeys {
    public static final AnalyticsKeys INSTANCE;
    @NotNull
    public static String appChannel;
    @NotNull
    public static String appLanguage;
    @NotNull
    public static String appVersion;
    @NotNull
    public static String localLanguage;
    @NotNull
    public static String locateCountry;
    @NotNull
    public static String realCountry;
    @NotNull
    public static String userMail;

    @NotNull
    public final String getAppChannel() {
        return appChannel;
    }

    @NotNull
    public final String getAppLanguage() {
        return appLanguage;
    }

    @NotNull
    public final String getAppVersion() {
        return appVersion;
    }

    @NotNull
    public final String getLocalLanguage() {
        return localLanguage;
    }

    @NotNull
    public final String getLocateCountry() {
        return locateCountry;
    }

    @NotNull
    public final String getRealCountry() {
        return realCountry;
    }

    @NotNull
    public final String getUserMail() {
        return userMail;
    }

    static {
        // This runs before any getter can be called, so no getter sees a field that has not been
        // assigned yet.
        AnalyticsKeys instance = new AnalyticsKeys();
        INSTANCE = instance;

        locateCountry = "locate_country";
        localLanguage = "local_language";
        appLanguage = "app_language";
        appVersion = "app_version";
        appChannel = "app_channel";
        realCountry = "real_country";
        userMail = "user_mail";


    }
}
