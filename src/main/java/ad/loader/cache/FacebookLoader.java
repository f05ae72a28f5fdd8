/*
 * Starts one Facebook interstitial load per loadAd call and attaches a
 * FacebookInterstitialListener so results reach the caller's AdCallback. A shared instance is
 * available through lazyLoader.
 */
package ad.loader.cache;

import android.content.Context;

import base.support.RuntimeHelpers;

import app.ad.config.AdConfigDbHelper.AdConfigItem;
import app.ad.listener.AdCallback;
import app.ads.FacebookInterstitial;

import com.facebook.ads.InterstitialAd;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class FacebookLoader extends AdLoaderBase {
	
	/**
	 * Built on first access through FbAdLoaderFactory.INSTANCE in SYNCHRONIZED mode.
	 */
	@NotNull
	public static final Lazy<FacebookLoader> lazyLoader = RuntimeHelpers.lazyOf(LazyThreadSafetyMode.SYNCHRONIZED,  FbAdLoaderFactory.INSTANCE);

	public static final FbAdLoaderHolder Companion = FbAdLoaderHolder.INSTANCE;

	/**
	 * The marker argument is ignored.
	 */
	public FacebookLoader(DefaultConstructorMarker marker) {
	}

	public FacebookLoader() {
	}

	/**
	 * Arguments are null-checked in order, and the first null stops the call before any ad object
	 * is made.
	 */
	public void loadAd(@NotNull Context context, @NotNull AdConfigItem adConfigItem, @NotNull AdCallback adListener) {
		if (context == null) {
			RuntimeHelpers.throwParameterIsNull("context");
			throw null;
		} else if (adConfigItem == null) {
			RuntimeHelpers.throwParameterIsNull("adConfigItem");
			throw null;
		} else if (adListener == null) {
			RuntimeHelpers.throwParameterIsNull("adListener");
			throw null;
		} else {
			// The placement's ad_id goes straight into the SDK constructor; no separate request
			// object is built.
			InterstitialAd interstitialAd = new InterstitialAd(context, adConfigItem.adId);
			FacebookInterstitial facebookInterstitial = new FacebookInterstitial();
			// The listener is set before loadAd so load events reach it.
			interstitialAd.setAdListener(new FacebookInterstitialListener(adListener, facebookInterstitial, interstitialAd, adConfigItem));
			interstitialAd.loadAd();
		}
	}
}
