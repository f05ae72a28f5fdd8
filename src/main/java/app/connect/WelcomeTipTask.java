/*
 * Runnable that shows a tip on the welcome screen once the screen has been up long enough, and
 * schedules a retry otherwise.
 */
package app.connect;

import com.android.vpn.home.ui.WelcomeActivity;

import unnamed.SwitchRunnable;

public final class WelcomeTipTask implements Runnable {
   public final ShowStateOnUiLambda owner;
   public final int tip;

   public WelcomeTipTask(ShowStateOnUiLambda lambda, int tip) {
      this.owner = lambda;
      this.tip = tip;
   }

   // Keeps the welcome screen up for at least three seconds before showing the tip.
   @Override
   public final void run() {
      // For example, a start 1200 ms ago gives elapsed 1200, so a retry is posted 1800 ms later. A
      // start 3500 ms ago shows the tip at once.
      long elapsed = System.currentTimeMillis() - WelcomeActivity.getStartTime(owner.activity);
      long minDuration = 3000;
      if (elapsed >= minDuration) {
         WelcomeActivity.showTipInternal(owner.activity, tip);
      } else {
         WelcomeActivity.mainHandler.postDelayed(new SwitchRunnable(1, this), minDuration - elapsed);
      }
   }
}
