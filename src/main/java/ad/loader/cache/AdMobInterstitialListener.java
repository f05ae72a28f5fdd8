/*
 * Relays AdMob interstitial events for one load to an AdCallback. On load it puts the interstitial
 * and its lifetime into the AdmobInterstitial that AdMobLoader created, then reports that ad as
 * loaded. Clicks and leaving the app both report the ad as ready. Load failures become a message
 * that carries the error code.
 */
package ad.loader.cache;

import base.support.RuntimeHelpers;

import app.ad.config.AdConfigDbHelper.AdConfigItem;
import app.ad.listener.AdCallback;
import app.ads.AdmobInterstitial;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public final class AdMobInterstitialListener extends AdListener {
    public final AdmobInterstitial ad;
    public final InterstitialAd interstitialAd;
    public final AdConfigItem configItem;
    public final AdCallback callback;

    public AdMobInterstitialListener(AdmobInterstitial ad, InterstitialAd interstitialAd,
                              AdConfigItem configItem, AdCallback callback) {
        this.ad = ad;
        this.interstitialAd = interstitialAd;
        this.configItem = configItem;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded() {
        AdmobInterstitial ad = this.ad;
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            ad.interstitial = interstitialAd;
            // Lifetime is expire_time seconds turned into milliseconds, e.g. 30 becomes 30000; the
            // long cast keeps the product from overflowing int.
            ad.lifetimeMillis = ((long) configItem.expireTime) * 1000;
            // false marks the ad as freshly loaded rather than taken from a cache.
            callback.onAdLoaded(ad, false);
            return;
        }
        // The interstitial comes from the constructor, so this branch runs only if null was passed
        // in; throw null makes sure execution stops.
        RuntimeHelpers.throwParameterIsNull("interstitialAd");
        throw null;
    }

    @Override
    public void onAdImpression() {
        callback.onAdImpression();
    }

    @Override
    public void onAdClosed() {
        callback.onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
        callback.onAdReady(ad);
    }

    @Override
    public void onAdClicked() {
        callback.onAdReady(ad);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Example: error code 3 gives "adMob interstitial ad load error 3".
        callback.onAdFailed("adMob interstitial ad load error " + errorCode);
    }
}
