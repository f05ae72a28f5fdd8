package app.connect;

import com.android.vpn.home.ui.WelcomeActivity;

import unnamed.SwitchRunnable;

public final class WelcomeDelayTask2 implements Runnable {
   public final ShowStateOnUiLambda owner;
   public final int $startTime;

   public WelcomeDelayTask2(ShowStateOnUiLambda lambda, int startTime) {
      this.owner = lambda;
      this.$startTime = startTime;
   }

   // Keeps the welcome screen up for at least three seconds before showing the tip.
   @Override
   public final void run() {
      // For example, 1200 ms elapsed reposts with an 1800 ms delay. A negative elapsed time takes
      // the else branch with a delay above 3000 ms.
      long elpased = System.currentTimeMillis() - WelcomeActivity.getStartTime(owner.activity);
      long minDuration = 3000;
      if (elpased >= minDuration) {
         WelcomeActivity.showTipInternal(owner.activity, $startTime);
      } else {
         WelcomeActivity.mainHandler.postDelayed(new SwitchRunnable(1, this), minDuration - elpased);
      }
   }
}
