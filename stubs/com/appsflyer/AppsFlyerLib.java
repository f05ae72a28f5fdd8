// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer Android SDK 4.8-4.10): init, debug flag and
// start are accepted; there is no attribution server, so the listener is never called.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        return this;
    }

    public void setDebugLog(boolean debugLog) {
    }

    public void startTracking(Application application) {
    }
}
