/*
 * Defers one remaining-time update to a ConnectPresenter so it can be posted to a Handler and
 * delivered on that Handler's thread.
 */
package app.vpn.bridge;

import app.connect.ConnectPresenter;

public final class RewardTickRunnable implements Runnable {
    public final BinderOwner callback;
    public final long remainingMs;

    public RewardTickRunnable(BinderOwner callback, long remainingMs) {
        this.callback = callback;
        this.remainingMs = remainingMs;
    }

    @Override
    public final void run() {
        ((ConnectPresenter) callback).onIdleTick(remainingMs);
    }
}
