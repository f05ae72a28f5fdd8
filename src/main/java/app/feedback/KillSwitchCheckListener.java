package app.feedback;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import b.y.ga;

import app.account.MainConfig;
import app.account.ViewIds;
import app.analytics.AnalyticsTracker;
import app.core.AppManager;

import com.android.vpn.slide.KillSwitchActivity;

import kotlin.NoWhenBranchMatchedException;

public final class KillSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final KillSwitchActivity activity;

    public KillSwitchCheckListener(KillSwitchActivity killSwitchActivity) {
        this.activity = killSwitchActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AnalyticsTracker.Companion.getInstance().logEvent("killswitch_click_switch");
        // The outcome below only decides which event is logged.
        if (KillSwitchActivity.isKillSwitchOn(this.activity)) {
            c.g.a.c.a_2 outcome;
            if (isChecked) {
                AnalyticsTracker.Companion.getInstance().logEvent("killswitch_free_switch_open");
                e.i_2 result = e.i_2.a;
                outcome = new c.g.a.c.c_2<>(result);
            } else {
                outcome = c.g.a.c.b_2.a;
            }
            // As built above, b_2 marks the unchecked case and c_2 the checked one. Any other type
            // throws.
            if (outcome instanceof c.g.a.c.b_2) {
                AnalyticsTracker.Companion.getInstance().logEvent("killswitch_free_switch_close");
            } else {
                if (!(outcome instanceof c.g.a.c.c_2)) {
                    throw new NoWhenBranchMatchedException();
                }
                Object value = ((c.g.a.c.c_2) outcome).a;
            }
        } else {
            AnalyticsTracker.Companion.getInstance().logEvent("killswitch_free_premium");
        }
        // Checking never leaves the switch on here. The request goes to AppManager and the switch
        // is reset to unchecked. If this listener is on that switch, the reset calls it again with
        // false.
        if (isChecked) {
            AppManager.Companion.getInstance().onKillSwitchRequested();
            SwitchCompat switchCompat = (SwitchCompat) this.activity.findCachedView(ViewIds.switch_kill);
            ga.a((Object) switchCompat, "switch_kill");
            switchCompat.setChecked(false);
            return;
        }
        // Unchecking only stores false under "kill_switch".
        MainConfig.Companion.getInstance().putBoolean("kill_switch", false);
    }
}
