/*
 * Adds show to BaseAd so interstitials from either SDK display through one call.
 */
package app.ads;

public abstract class InterstitialAdBase extends BaseAd {
    public abstract void show();
}
