/*
 * Dialog listener that only acts on link clicks. When the clicked text matches the contact-us or
 * email string, it opens FeedbackActivity with a diagnostics report built from the stored error
 * info. Button clicks and dismissal are ignored.
 */
package app.connect;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import app.dialog.TipDialog;

import app.support.DeviceHelper;

import com.android.vpn.home.ui.MainActivity;
import com.android.vpn.slide.FeedbackActivity;
import com.rabbitvpn.vpn.R;

import org.jetbrains.annotations.Nullable;

public final class FeedbackDialogListener implements TipDialog.TipDialogListener {
   public final String errorInfo;
   public final MainActivity activity;

   public FeedbackDialogListener(MainActivity activity, String errorInfo) {
      this.activity = activity;
      this.errorInfo = errorInfo;
   }

   @Override
   public void onButtonClick(@Nullable Dialog dialog, boolean confirmed) {
   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String text) {
      // Skips when the activity is finishing or destroyed, so nothing is started from a screen
      // that is going away.
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         // TextUtils.equals treats a null text as matching neither string, so a null click does
         // nothing.
         if (TextUtils.equals(text, activity.getString(R.string.contact_us_small)) || TextUtils.equals(text, activity.getString(R.string.home_email))) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            intent.putExtra("errorInfo", DeviceHelper.INSTANCE.buildDiagnosticsReport(activity, errorInfo));
            activity.startActivity(intent);
         }
      }

   }
}
