/*
 * Wraps an AdMob interstitial so the app callback can be attached and the ad is shown only once
 * the SDK reports it loaded.
 */
package app.ads;

import com.google.android.gms.ads.InterstitialAd;

import org.jetbrains.annotations.NotNull;

import app.ad.listener.AdCallback;

public final class AdmobInterstitial extends InterstitialAdBase {

    public InterstitialAd interstitial;

    @Override
    public void attachListener(@NotNull AdCallback adListener) {
        // Reads the field once, and if no interstitial is assigned yet, no listener is registered.
        InterstitialAd interstitial = this.interstitial;
        if (interstitial != null) {
            interstitial.setAdListener(new AdmobListener(this, adListener));
        }
    }

    @Override
    public void show() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }

    }
}
