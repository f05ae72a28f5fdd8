/*
 * Counts taps on the about screen and opens the log screen on the third tap; the first tap of a
 * round schedules a TapCountResetTask two seconds later that sets the count back to zero, so taps
 * spread over a longer time start again.
 */
package app.feedback;

import android.content.Intent;
import android.view.View;

import com.android.vpn.slide.AboutActivity;
import com.android.vpn.slide.log.LogActivity;

public final class AboutTapListener implements View.OnClickListener {
    public final AboutActivity activity;

    public AboutTapListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        if (AboutActivity.getTapCount(this.activity) == 0) {
            AboutActivity.getHandler(this.activity).postDelayed(new TapCountResetTask(this), 2000);
        }
        AboutActivity aboutActivity = this.activity;
        AboutActivity.setTapCount(aboutActivity, AboutActivity.getTapCount(aboutActivity) + 1);
        // Only an exact count of 3 opens the log screen; further taps before the reset push the
        // count past 3 and open nothing more.
        if (AboutActivity.getTapCount(aboutActivity) == 3) {
            aboutActivity.startActivity(new Intent(aboutActivity, LogActivity.class));
        }
    }
}
