/*
 * Relays Facebook interstitial events for one load to an AdCallback. The load callback stores the
 * interstitial and its lifetime in the FacebookInterstitial that FacebookLoader created, then
 * reports it as loaded. Display and dismissal map to impression and close, and a click reports the
 * ad as ready. Errors become a failure message.
 */
package ad.loader.cache;

import base.support.RuntimeHelpers;

import app.ad.config.AdConfigDbHelper.AdConfigItem;
import app.ad.listener.AdCallback;
import app.ads.FacebookInterstitial;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.jetbrains.annotations.Nullable;

public final class FacebookInterstitialListener implements InterstitialAdListener {
    public final AdCallback callback;
    public final FacebookInterstitial adItem;
    public final InterstitialAd interstitialAd;
    public final AdConfigItem configItem;

    public FacebookInterstitialListener(AdCallback callback, FacebookInterstitial adItem, InterstitialAd interstitialAd, AdConfigItem configItem) {
        this.callback = callback;
        this.adItem = adItem;
        this.interstitialAd = interstitialAd;
        this.configItem = configItem;
    }

    /**
     * The Ad argument is not used; the held FacebookInterstitial is reported instead.
     */
    @Override
    public void onAdClicked(@Nullable Ad ad) {
        callback.onAdReady(adItem);
    }

    @Override
    public void onAdLoaded(@Nullable Ad ad) {
        FacebookInterstitial adItem = this.adItem;
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            adItem.interstitial = interstitialAd;
            // expire_time seconds become milliseconds, e.g. 60 becomes 60000, computed in long.
            adItem.lifetimeMillis = ((long) configItem.expireTime) * 1000;
            callback.onAdLoaded(adItem, false);
            return;
        }
        // Reached only if the constructor received a null interstitial; throw null stops
        // execution.
        RuntimeHelpers.throwParameterIsNull("interstitialAd");
        throw null;
    }

    @Override
    public void onError(@Nullable Ad ad, @Nullable AdError adError) {
        AdCallback adCallback = callback;
        // Falls back to this text when the error or its message is null.
        String str = "fb ad load error";
        if (adError != null) {
            String errorMessage = adError.getErrorMessage();
            if (errorMessage != null) {
                str = errorMessage;
            }
        }
        adCallback.onAdFailed(str);
    }

    @Override
    public void onInterstitialDisplayed(@Nullable Ad ad) {
        // Impressions are reported here on display, while onLoggingImpression does nothing.
        callback.onAdImpression();
    }

    @Override
    public void onInterstitialDismissed(@Nullable Ad ad) {
        callback.onAdClosed();
    }

    @Override
    public void onLoggingImpression(@Nullable Ad ad) {
    }
}
