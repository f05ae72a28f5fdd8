/*
 * Adapts AdMob events to the app callback by forwarding impression and close directly, and
 * reporting a click through onAdReady with the wrapping interstitial.
 */
package app.ads;

import app.ad.listener.AdCallback;

import com.google.android.gms.ads.AdListener;

public final class AdmobListener extends AdListener {

    /**
     * The wrapper passed back to the callback when a click arrives.
     */
    public final AdmobInterstitial ad;
    public final AdCallback listener;

    public AdmobListener(AdmobInterstitial ad, AdCallback listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void onAdImpression() {
        listener.onAdImpression();
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onAdClicked() {
        listener.onAdReady(ad);
    }

}
