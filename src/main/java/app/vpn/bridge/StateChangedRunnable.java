/*
 * Defers a state change, an ordinal plus message, to a ConnectPresenter on the thread that runs
 * it.
 */
package app.vpn.bridge;

import app.connect.ConnectPresenter;

import com.vpn.connect.bg.BaseService;

public final class StateChangedRunnable implements Runnable {
    public final BinderOwner callback;
    public final int state;
    public final String message;

    public StateChangedRunnable(BinderOwner callback, int state, String message) {
        this.callback = callback;
        this.state = state;
        this.message = message;
    }

    /**
     * State 0 maps to the first BaseService.State constant; an out-of-range int throws.
     */
    @Override
    public final void run() {
        ((ConnectPresenter) callback).onStateChanged(BaseService.State.values()[this.state], this.message);
    }
}
