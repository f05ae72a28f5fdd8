/*
 * Receives service callbacks through the IVpnServiceCallback stub and re-posts each one to the
 * owning connection's Handler, so the presenter handles it on that Handler's thread rather than
 * the thread the call arrived on.
 */
package app.vpn.bridge;

import com.vpn.connect.aidl.IVpnServiceCallback;

import unnamed.SwitchRunnable;

import org.jetbrains.annotations.Nullable;

public final class VpnCallbackAdapter extends IVpnServiceCallback.Stub {
    public final VpnServiceConnection owner;

    public VpnCallbackAdapter(VpnServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void rewardTimeElapses() {
        // The callback is read per event; once unbind sets it to null, events are dropped.
        BinderOwner callback = VpnServiceConnection.getCallback(this.owner);
        if (callback != null) {
            VpnServiceConnection.getHandler(this.owner).post(new SwitchRunnable(7, callback));
        }
    }

    @Override
    public void rewardTimeTick(long remainingMs, long totalMs) {
        BinderOwner callback = VpnServiceConnection.getCallback(this.owner);
        if (callback != null) {
            // Only the remaining time is forwarded; the total is discarded.
            VpnServiceConnection.getHandler(this.owner).post(new RewardTickRunnable(callback, remainingMs));
        }

    }

    @Override
    public void stateChanged(int state, @Nullable String message) {
        BinderOwner callback = VpnServiceConnection.getCallback(this.owner);
        if (callback != null) {
            // The raw int state is passed through; conversion to an enum happens when the runnable
            // runs.
            VpnServiceConnection.getHandler(this.owner).post(new StateChangedRunnable(callback, state, message));
        }
    }
}
