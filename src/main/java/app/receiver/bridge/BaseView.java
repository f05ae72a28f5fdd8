package app.receiver.bridge;

import android.app.Activity;

/**
 * The view side of a presenter: the activity that shows it.
 */
public interface BaseView {
    default Activity getActivity() {
        return (Activity) this;
    }
}
