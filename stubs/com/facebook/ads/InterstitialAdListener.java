// Stand-in for com.facebook.ads.InterstitialAdListener (Facebook Audience Network 5.x, with the
// members of its parent com.facebook.ads.AdListener folded in).
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
