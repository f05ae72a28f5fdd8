/*
 * Handles clicks in the upgrade dialog on MainActivity. The close button hides the top dialog and
 * logs a cancel event. Any other view logs a confirm event, split by forced or normal upgrade. It
 * then opens the Play Store listing if the store is available, or else the jump_to_download
 * address kept in ProfileConfig.
 */
package app.connect;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.analytics.AnalyticsTracker;

import app.config2.ProfileConfig;

import app.support.DeviceHelper;

import com.android.vpn.home.ui.MainActivity;
import com.rabbitvpn.vpn.R;

public final class UpgradeClickListener implements View.OnClickListener {
   public final MainActivity activity;
   /**
    * Chooses only which confirm event is logged; it does not change where the user is sent.
    */
   public final boolean forceUpgrade;

   public UpgradeClickListener(MainActivity activity, boolean forceUpgrade) {
      this.activity = activity;
      this.forceUpgrade = forceUpgrade;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullExpressionValue(view, "it");
      String jumpToDownload;
      // The cancel event is logged as normal_upgrade_click_cancel whatever forceUpgrade holds.
      if (view.getId() == R.id.upgrade_close) {
         MainActivity.getDialogStack(activity).hideTopVisibleView();
         AnalyticsTracker.companion.getInstance().logEvent("normal_upgrade_click_cancel");
      } else {
         if (this.forceUpgrade) {
            AnalyticsTracker.companion.getInstance().logEvent("force_upgrade_click_ensure");
         } else {
            AnalyticsTracker.companion.getInstance().logEvent("normal_upgrade_click_ensure");
         }

         if (DeviceHelper.INSTANCE.isPlayStoreAvailable(activity)) {
            DeviceHelper helper = DeviceHelper.INSTANCE;
            String packagename = activity.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packagename, "packageName");
            helper.openPlayStoreListing(packagename);
         } else {
            jumpToDownload = ProfileConfig.Companion.getInstance().getString("jump_to_download", null);
            // With no stored address, or an empty one, the click does nothing after logging.
            if (!TextUtils.isEmpty(jumpToDownload)) {
                Uri uri = Uri.parse(jumpToDownload);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                activity.startActivity(intent);
            }
         }
      }

   }
}
