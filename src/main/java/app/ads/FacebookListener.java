/*
 * Adapts Facebook interstitial events to the app callback. Display and logged impression both map
 * to onAdImpression, so one showing can report it twice, and dismissal maps to onAdClosed.
 */
package app.ads;

import app.ad.listener.AdCallback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import org.jetbrains.annotations.Nullable;

public final class FacebookListener implements InterstitialAdListener {

    /**
     * The wrapper handed to the callback, distinct from the SDK Ad arguments.
     */
    public final FacebookInterstitial ad;
    public final AdCallback listener;

    public FacebookListener(FacebookInterstitial ad, AdCallback listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void onInterstitialDisplayed(@Nullable Ad ad) {
        listener.onAdImpression();
    }

    @Override
    public void onInterstitialDismissed(@Nullable Ad ad) {
        listener.onAdClosed();
    }

    @Override
    public void onError(@Nullable Ad ad, @Nullable AdError adError) {

    }

    @Override
    public void onAdLoaded(@Nullable Ad ad) {

    }

    @Override
    public void onAdClicked(@Nullable Ad ad) {
        // Uses this.ad because the parameter ad shadows the field, so the callback gets the
        // wrapper.
        listener.onAdReady(this.ad);
    }

    @Override
    public void onLoggingImpression(@Nullable Ad ad) {
        listener.onAdImpression();
    }
}
