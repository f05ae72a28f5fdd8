/*
 * Wraps a Facebook interstitial, attaching the app callback, showing only after the SDK reports it
 * loaded, and destroying the SDK object on release.
 */
package app.ads;

import com.facebook.ads.InterstitialAd;

import org.jetbrains.annotations.NotNull;

import app.ad.listener.AdCallback;

public final class FacebookInterstitial extends InterstitialAdBase {

    public InterstitialAd interstitial;

    @Override
    public void attachListener(@NotNull AdCallback adListener) {
        // If the interstitial is not assigned yet, nothing is registered.
        InterstitialAd interstitial = this.interstitial;
        if (interstitial != null) {
            interstitial.setAdListener(new FacebookListener(this, adListener));
        }
    }

    @Override
    public void show() {
        // Calling show before loading finishes does nothing.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
        }

    }

    @Override
    public void release() {
        // With no interstitial assigned, release does nothing.
        if (interstitial != null) {
            interstitial.destroy();
        }
    }
}
