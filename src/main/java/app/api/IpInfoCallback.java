/*
 * Handles a response carrying a country code and an IP address. The body is parsed into a
 * ResultInfo. Each non-empty value that differs from the one held in
 * FirebaseEventTracker.adminQueryHolder is stored there and persisted in MainConfig. A changed
 * country code also resets the AnalyticsTracker instance. Failures change nothing.
 */
package app.api;

import android.text.TextUtils;

import app.analytics.AnalyticsTracker;
import app.analytics.FirebaseEventTracker;
import app.device.MainConfig;
import app.network.http.HttpResponse;
import app.network.http.listener.HttpCallback;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class IpInfoCallback implements HttpCallback {

    @Override
    public void onSuccess(@NotNull HttpResponse result) {
        if (result == null) {
            Intrinsics.checkNotNullParameter(result, "result");
            throw null;
        }

        ResultInfo parsed = ApiClient.instance.parseResponse(result.body);
        // Both values stay null if parsing yields nothing or the result object is absent.
        // countryCode is then turned into an empty string, while a null ipAddress is caught by the
        // isEmpty check below.
        String countryCode = null;
        String ipAddress = null;

        if (parsed != null) {
            JSONObject resultData = parsed.result;
            if (resultData != null) {
                countryCode = resultData.optString("country_code");
                ipAddress = resultData.optString("ip");
            }
        }
        if (countryCode == null) {
            countryCode = "";
        }

        // Store and report the country code and IP only when they changed.
        if (!TextUtils.isEmpty(countryCode)
                && !Intrinsics.areEqual(countryCode, FirebaseEventTracker.adminQueryHolder.getCountryCode())
        ) {
            FirebaseEventTracker.adminQueryHolder.setCountryCode(countryCode);
            MainConfig.Companion.getInstance().putString("admin_query_country_code", countryCode);
            // Runs only when the country code changed, after the new value has been both held and
            // persisted.
            AnalyticsTracker.companion.getInstance().reset();
        }
        // optString gives "" for a missing "ip", which leaves the stored IP in place.
        if (!TextUtils.isEmpty(ipAddress)
                && !Intrinsics.areEqual(ipAddress, FirebaseEventTracker.adminQueryHolder.getIp())
        ) {
            FirebaseEventTracker.adminQueryHolder.setIp(ipAddress);
            MainConfig.Companion.getInstance().putString("admin_query_ip", ipAddress);
        }
    }

    @Override
    public void onFailure(@NotNull HttpResponse error) {
        if (error == null) {
            Intrinsics.checkNotNullParameter(error, "error");
            throw null;
        }
    }
}
