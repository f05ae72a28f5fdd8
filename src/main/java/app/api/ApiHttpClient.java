/*
 * An HTTP client that decides whether a feature pair is enabled. It uses an optional explicit flag
 * and falls back to whether the last known domain is an IP address. A shared instance is built
 * with all three constructor flags false. A constructor with a default mask picks which arguments
 * fall back to false.
 */
package app.api;

import app.device.MainConfig;
import app.network.http.impl.HttpClient;
import app.result.DataResult;
import app.result.EmptyResult;
import app.result.Outcome;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class ApiHttpClient extends HttpClient {

    public static final app.api.ApiHttpClientHolder companion = new app.api.ApiHttpClientHolder(
            null);

    @NotNull
    public static ApiHttpClient instance = new ApiHttpClient(false, false, false, 7);

    public ApiHttpClient(
            boolean checkConsent,
            boolean isVpnConnected,
            boolean isVpnActive,
            int defaultValueSwitch
    ) {
        // Each set bit replaces one argument with false: bit 1 checkConsent, bit 2 isVpnConnected,
        // bit 4 isVpnActive. For example, mask 5 (1+4) keeps only the passed isVpnConnected.
        this(
                (defaultValueSwitch & 1) != 0 ?
                        false :
                        checkConsent,
                (defaultValueSwitch & 2) != 0 ?
                        false :
                        isVpnConnected,
                (defaultValueSwitch & 4) != 0 ? false :
                        isVpnActive
        );
    }

    @Override
    public boolean bothEnabled(boolean fetchAllSettings, boolean checkDeviceGroup) {
        Outcome outcome;
        // When fetchAllSettings is true, the answer is checkDeviceGroup itself. Otherwise the
        // outcome stays empty, so the domain check below decides.
        if (fetchAllSettings) {
            Boolean consentGranted = checkDeviceGroup;
            outcome = new DataResult(consentGranted);

        } else {
            outcome = EmptyResult.INSTANCE;
        }

        // Without an explicit value, decide by whether the last available domain is an IP address.
        boolean enabled;
        if (outcome instanceof EmptyResult) {
            ApiClient domainProviderInit = ApiClient.instance;
            String lastAvailableDomain = MainConfig.Companion.getInstance()
                    .getLastAvailableDomain();
            enabled = domainProviderInit.isIpAddress(lastAvailableDomain);

        } else {
            // Within this method the outcome is assigned only a DataResult or EmptyResult, so this
            // throw is not reached from here.
            if (!(outcome instanceof DataResult)) {
                throw new NoWhenBranchMatchedException();
            }

            boolean v = (Boolean) ((DataResult) outcome).data;
            enabled = v;
        }

        return enabled;
    }

    public ApiHttpClient(
            boolean checkConsent,
            boolean isVpnConnected,
            boolean isVpnActive
    ) {
        super(checkConsent, isVpnConnected, isVpnActive, false, 8);
    }
}
