/*
 * Click handler that hides MainActivity's forbidden view by setting it GONE. A null view throws a
 * NullPointerException instead of being skipped.
 */
package app.connect;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.android.vpn.home.ui.MainActivity;

public final class MainHideClickListener implements View.OnClickListener {
   public final MainActivity activity;

   public MainHideClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      View forbiddenView = MainActivity.getForbiddenView(activity);
      if (forbiddenView != null) {
         forbiddenView.setVisibility(View.GONE);
      } else {
         Intrinsics.throwNpe();
         throw null;
      }
   }
}
