/*
 * Wraps an AdCallback for one AdLoader request and decides what happens to each result. In cache
 * mode a loaded ad goes into AdLoader.cachedAds under the placement name instead of reaching the
 * caller. Otherwise it passes through AdLoader.recordLoads and is forwarded. A failure drops the
 * first entry of the loader's source list and then either invokes retryAction or, when no sources
 * remain, passes the error on.
 */
package ad.loader.cache;

import base.support.RuntimeHelpers;

import app.ad.config.AdConfigDbHelper.AdConfigItem;
import app.ad.listener.AdCallback;
import app.ad.util.StringUtils;
import app.ads.BaseAd;

import core.log.DomainLogger;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class PreloadCallback extends AdCallback {
	public final AdLoader loader;
	public final boolean cacheMode;
	public final AdConfigItem configItem;
	public final AdCallback callback;
	public final Function0 retryAction;

	public PreloadCallback(AdLoader loader, boolean cacheMode, AdConfigItem configItem, AdCallback callback, Function0 retryAction) {
		this.loader = loader;
		this.cacheMode = cacheMode;
		this.configItem = configItem;
		this.callback = callback;
		this.retryAction = retryAction;
	}

	@Override
	public void onAdLoaded(@NotNull BaseAd ad, boolean fromCache) {
		if (ad == null) {
			RuntimeHelpers.throwParameterIsNull("ad");
			throw null;
		}
		if (cacheMode) {
			// Logs the loader's position name and the ad object.
			DomainLogger.INSTANCE.log("ad_log", StringUtils.newStringBuilder("预加载广告成功  position -> ").append(loader.adPosition.getPositionName()).append(" source -> facebook adObj->").append(ad).toString());
			// The caller's callback is not notified in this branch.
			AdLoader.cachedAds.put(this.configItem.placementName, ad);
			return;
		}
		AdLoader.recordLoads(loader);
		callback.onAdLoaded(ad, fromCache);
	}

	@Override
	public void onAdImpression() {
		callback.onAdImpression();
		// Counts are reset only after the caller has heard of the impression.
		AdLoader.resetCounts(loader);
	}

	@Override
	public void onAdFailed(@NotNull String error) {
		if (error == null) {
			RuntimeHelpers.throwParameterIsNull("error");
			throw null;
		}
		// Example: with sources [A, B], a failure on A removes A, leaves B, and runs retryAction.
		// If B then fails, the list is empty and the caller gets the error. A list that is already
		// empty forwards the error at once.
		if (!AdLoader.getSources(loader).isEmpty()) {
			AdLoader.getSources(loader).remove(0);
		}
		if (!AdLoader.getSources(loader).isEmpty()) {
			retryAction.invoke();
		} else {
			callback.onAdFailed(error);
		}
	}

	@Override
	public void onAdReady(@NotNull BaseAd ad) {
		if (ad == null) {
			RuntimeHelpers.throwParameterIsNull("ad");
			throw null;
		}
		callback.onAdReady(ad);
	}

	@Override
	public void onAdClosed() {
		callback.onAdClosed();
	}
}
