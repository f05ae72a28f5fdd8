/*
 * Implements the AppsFlyer conversion listener with four callbacks that all ignore their input, so
 * any conversion or attribution data or failure passed in is dropped without side effects.
 */
package app.server;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class EmptyListener implements AppsFlyerConversionListener {

     @Override
     public void onInstallConversionFailure(@Nullable String str) {
     }

     @Override
     public void onInstallConversionDataLoaded(@Nullable Map<String , String> map) {
     }

     @Override
     public void onAttributionFailure(@Nullable String str) {
     }

     @Override
     public void onAppOpenAttribution(@Nullable Map<String , String> map) {
     }
}
