/*
 * Click handler that hides the top visible view of MainActivity's dialog stack, whichever dialog
 * that is.
 */
package app.connect;

import android.view.View;

import com.android.vpn.home.ui.MainActivity;

public final class UpgradeCancelListener implements View.OnClickListener {
   public final MainActivity activity;

   public UpgradeCancelListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      MainActivity.getDialogStack(activity).hideTopVisibleView();
   }
}
