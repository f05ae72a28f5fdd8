/*
 * Click handler for the rating prompt on MainActivity. The upvote button opens the app's Play
 * Store listing, stores voted_in_gp as true in MainConfig and logs ratewindow_click_ok. Any other
 * clicked view hides the vote view.
 */
package app.connect;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.analytics.AnalyticsTracker;

import app.device.MainConfig;

import app.support.DeviceHelper;

import com.android.vpn.home.ui.MainActivity;
import com.rabbitvpn.vpn.R;

public final class RateDialogListener implements View.OnClickListener {
   public final MainActivity activity;

   public RateDialogListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // A null view throws here, before getId is read.
      Intrinsics.checkNotNullExpressionValue(view, "it");
      if (view.getId() == R.id.tv_upvote) {
         DeviceHelper helper = DeviceHelper.INSTANCE;
         String packageName = activity.getPackageName();
         Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
         helper.openPlayStoreListing(packageName);
         MainConfig.Companion.getService().putBoolean("voted_in_gp", true);
         AnalyticsTracker.companion.getInstance().logEvent("ratewindow_click_ok");
      } else {
         // A null vote view throws a NullPointerException rather than being skipped.
         View votingView = MainActivity.getVoteView(activity);
         if (votingView != null) {
            votingView.setVisibility(View.GONE);
         } else {
            Intrinsics.throwNpe();
            throw null;
         }
      }

   }
}
