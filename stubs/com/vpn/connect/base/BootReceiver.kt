// Stand-in for com.vpn.connect.base.BootReceiver (the VPN core, not published): on boot it starts
// the VPN service, or asks for VPN consent first through VpnRequestActivity. The manifest declares
// it disabled; the app turns it on through its ComponentName (app.config3.BootReceiverComponent).
package com.vpn.connect.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.VpnService
import app.config3.ServiceController

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        if (VpnService.prepare(context) == null) {
            ServiceController.startBackgroundService()
        } else {
            context.startActivity(Intent(context, VpnRequestActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
