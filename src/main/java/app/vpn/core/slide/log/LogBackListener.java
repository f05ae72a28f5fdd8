package app.vpn.core.slide.log;

import android.view.View;

import com.android.vpn.slide.log.LogFragment;

/**
 * Back on the log list: closes the log screen.
 */
public final class LogBackListener implements View.OnClickListener {
    public final LogFragment fragment;

    public LogBackListener(LogFragment logFragment) {
        this.fragment = logFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.requireActivity().finish();
    }
}
