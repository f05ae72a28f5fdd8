package app.vpn.core.slide.log;

import android.view.View;

import com.android.vpn.slide.log.DetailsFragment;

/**
 * Back on a log file: returns to the list, as the system back key does.
 */
public final class DetailsBackListener implements View.OnClickListener {
    public final DetailsFragment fragment;

    public DetailsBackListener(DetailsFragment detailsFragment) {
        this.fragment = detailsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.requireActivity().onBackPressed();
    }
}
