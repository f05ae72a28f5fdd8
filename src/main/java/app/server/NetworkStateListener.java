/*
 * Turns platform network callbacks into app-wide events. When a network becomes available or is
 * lost, it posts a matching action string on EventBus.instance and records the new state in
 * VpnApp's connected flag. That flag acts as a latch, so a repeated callback in the same state
 * posts nothing. The listener receives callbacks only once it is registered with a
 * ConnectivityManager.
 */
package app.server;

import android.net.ConnectivityManager;
import android.net.Network;

import app.broadcast.EventBus;

import kotlin.jvm.internal.Intrinsics;

import com.android.vpn.base.VpnApp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NetworkStateListener extends ConnectivityManager.NetworkCallback {

    public NetworkStateListener(VpnApp vpnApp) {
        this.app = vpnApp;
    }

    @Override
    public void onAvailable(@NotNull Network network) {
        if (network != null) {
            if (!VpnApp.isNetworkConnected(this.app)) {
                EventBus.instance.post("com.darkmagic.android.framework.message.event.ACTION_network_available");
                VpnApp.setNetworkConnected(this.app, true);
            }
        } else {
            Intrinsics.checkNotNullParameter(network, "network");
            throw null;
        }
    }

    @Override
    public void onLost(@Nullable Network network) {
        if (VpnApp.isNetworkConnected(this.app)) {
            EventBus.instance.post("com.darkmagic.android.framework.message.event.ACTION_network_lost");
            VpnApp.setNetworkConnected(this.app, false);
        }
    }

    public final VpnApp app;
}
