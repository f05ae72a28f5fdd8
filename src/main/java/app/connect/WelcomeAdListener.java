/*
 * Ad callback for WelcomeActivity that shows an interstitial as soon as it loads, unless the
 * activity is already destroyed. A load marks the tip as delayed, and closing the ad clears that
 * mark. A failed load only checks its argument.
 */
package app.connect;

import kotlin.jvm.internal.Intrinsics;

import app.ad.listener.AdCallback;

import app.ads.BaseAd;

import app.ads.InterstitialAdBase;

import com.android.vpn.home.ui.WelcomeActivity;

import org.jetbrains.annotations.NotNull;

public final class WelcomeAdListener extends AdCallback {
   public final WelcomeActivity activity;

   public WelcomeAdListener(WelcomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAdClosed() {
      WelcomeActivity.setDelayedTip(activity, false);
   }

   @Override
   public void onAdFailed(@NotNull String error) {
      if (error == null) {
         Intrinsics.checkNotNullParameter(error, "error");
         throw null;
      }
   }

   @Override
   public void onAdLoaded(@NotNull BaseAd ad, boolean cached) {
      if (ad == null) {
         Intrinsics.checkNotNullParameter(ad, "ad");
         throw null;
      } else if (!this.activity.isDestroyed()) {
         WelcomeActivity.setDelayedTip(activity, true);
         // Any ad that is not an InterstitialAdBase throws ClassCastException at this cast.
         WelcomeActivity.setSession(activity, (InterstitialAdBase) ad);
         InterstitialAdBase session = WelcomeActivity.getSession(activity);
         if (session != null) {
            session.show();
         }

      }
   }
}
