// Stand-in for com.appsflyer.AppsFlyerConversionListener (AppsFlyer Android SDK 4.8-4.10): the
// install-conversion and deep-link attribution callbacks.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
