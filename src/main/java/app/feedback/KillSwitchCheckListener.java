/*
 * Reacts to the kill-switch toggle. It first logs analytics events chosen by isKillSwitchOn and
 * the new state. A checked switch then calls AppManager's onKillSwitchRequested and is turned back
 * off, while an unchecked switch stores false under "kill_switch" in MainConfig.
 */
package app.feedback;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import kotlin.jvm.internal.Intrinsics;

import app.account.MainConfig;
import com.rabbitvpn.vpn.R;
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
        // When isKillSwitchOn is false, only "killswitch_free_premium" is logged before the shared
        // handling below.
        if (KillSwitchActivity.isKillSwitchOn(this.activity)) {
            app.result.Outcome outcome;
            // The checked state is wrapped in a DataResult holding Unit and the unchecked state in
            // EmptyResult, then branched on by type.
            if (isChecked) {
                AnalyticsTracker.Companion.getInstance().logEvent("killswitch_free_switch_open");
                kotlin.Unit result = kotlin.Unit.INSTANCE;
                outcome = new app.result.DataResult<>(result);
            } else {
                outcome = app.result.EmptyResult.INSTANCE;
            }
            // As built above, EmptyResult marks the unchecked case and DataResult the checked one.
            // Any other type throws.
            if (outcome instanceof app.result.EmptyResult) {
                AnalyticsTracker.Companion.getInstance().logEvent("killswitch_free_switch_close");
            } else {
                if (!(outcome instanceof app.result.DataResult)) {
                    throw new NoWhenBranchMatchedException();
                }
                Object value = ((app.result.DataResult) outcome).data;
            }
        } else {
            AnalyticsTracker.Companion.getInstance().logEvent("killswitch_free_premium");
        }
        if (isChecked) {
            AppManager.Companion.getInstance().onKillSwitchRequested();
            SwitchCompat switchCompat = (SwitchCompat) this.activity.findViewById(R.id.switch_kill);
            Intrinsics.checkNotNullExpressionValue(switchCompat, "switch_kill");
            // Unchecking the switch here fires this listener again with isChecked false if the
            // state changes, which logs again and runs the MainConfig write below.
            switchCompat.setChecked(false);
            return;
        }
        // Only the unchecked path reaches this write; the checked path returns above without
        // storing anything.
        MainConfig.Companion.getInstance().putBoolean("kill_switch", false);
    }
}
