/*
 * Ad callback owned by a ConnectPresenter that clears the presenter's adShown flag once a load
 * ends, whether it failed or succeeded. While the presenter is resumed, a loaded interstitial is
 * handed straight to it. When the presenter is not resumed, the ad goes to the AdLoader cache
 * under CONNECT_SUCCESS_INTERSTITIAL.
 */
package app.connect;

import kotlin.jvm.internal.Intrinsics;

import ad.loader.cache.AdLoader;

import app.ad.listener.AdCallback;

import app.ads.BaseAd;

import app.ads.InterstitialAdBase;

import com.android.vpn.ad.adenum.AdPosition;

import org.jetbrains.annotations.NotNull;

public final class AdLoadListener extends AdCallback {
   public final ConnectPresenter owner;

   public AdLoadListener(ConnectPresenter presenter) {
      this.owner = presenter;
   }

   @Override
   public void onAdFailed(@NotNull String error) {
      if (error == null) {
         Intrinsics.checkNotNullParameter(error, "error");
         throw null;
      } else {
         owner.adShown = false;
      }
   }

   @Override
   public void onAdLoaded(@NotNull BaseAd ad, boolean cached) {
      if (ad == null) {
         Intrinsics.checkNotNullParameter(ad, "ad");
         throw null;
      } else {
         owner.adShown = false;
         if (owner.resumed) {
            // While resumed, a loaded ad that is not an InterstitialAdBase is neither kept nor
            // cached.
            if (ad instanceof InterstitialAdBase) {
               owner.interstitialAd = (InterstitialAdBase) ad;
            }

         } else {
            AdPosition position = AdPosition.CONNECT_SUCCESS_INTERSTITIAL;
            AdLoader.cacheAd(ad, position);
         }
      }
   }
}
