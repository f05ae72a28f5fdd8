/*
 * Base for receivers of ad loading events. Subclasses must handle loads and failures, while close,
 * impression and ready default to doing nothing beyond a null check on the ready ad.
 */
package app.ad.listener;

import base.support.RuntimeHelpers;

import app.ads.BaseAd;

import org.jetbrains.annotations.NotNull;

public abstract class AdCallback {
	public abstract void onAdLoaded(@NotNull BaseAd baseAd, boolean fromCache);

	public void onAdClosed() {
	}

	public void onAdImpression() {
	}

	public void onAdReady(@NotNull BaseAd baseAd) {
		if (baseAd == null) {
			RuntimeHelpers.throwParameterIsNull("ad");
			throw null;
		}
	}

	public abstract void onAdFailed(@NotNull String error);
}
