/*
 * Starts one AdMob interstitial load per loadAd call and wires an AdMobInterstitialListener so
 * results reach the caller's AdCallback. A shared instance is available through lazyLoader.
 */
package ad.loader.cache;

import android.content.Context;

import base.support.RuntimeHelpers;

import app.ad.config.AdConfigDbHelper.AdConfigItem;
import app.ad.listener.AdCallback;
import app.ads.AdmobInterstitial;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AdMobLoader extends AdLoaderBase {
	/**
	 * Created on first access through AdmobLoaderFactory.INSTANCE in SYNCHRONIZED mode, so
	 * concurrent first reads share one instance.
	 */
	@NotNull
	public static final Lazy<AdMobLoader> lazyLoader = RuntimeHelpers.lazyOf(LazyThreadSafetyMode.SYNCHRONIZED,  AdmobLoaderFactory.INSTANCE);
	

	public static final AdmobAdLoaderHolder Companion = AdmobAdLoaderHolder.INSTANCE;

	/**
	 * The marker argument is ignored; this constructor behaves like the no-argument one.
	 */
	public AdMobLoader(DefaultConstructorMarker marker) {
	}

	public AdMobLoader() {
	}

	/**
	 * Each argument is checked for null first, failing through RuntimeHelpers before any ad object
	 * is created.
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
			InterstitialAd interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(adConfigItem.adId);
			AdRequest.Builder builder = new AdRequest.Builder();
			AdmobInterstitial ad = new AdmobInterstitial();
			AdRequest build = builder.build();
			// The listener is attached before loadAd so no load callback is missed. It holds the
			// empty AdmobInterstitial and fills it once the ad arrives.
			interstitialAd.setAdListener(new AdMobInterstitialListener(ad, interstitialAd, adConfigItem, adListener));
			interstitialAd.loadAd(build);
		}
	}
}
