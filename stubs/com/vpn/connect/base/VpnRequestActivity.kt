// Stand-in for com.vpn.connect.base.VpnRequestActivity (the VPN core, not published): asks for the
// user's VPN consent when the service is started from outside the app (boot) and starts the VPN
// service once it is given. While the device is locked it waits for the user to unlock it (the
// app's VpnBroadcastReceiver in mode 0 calls handleBroadcast on USER_PRESENT).
package com.vpn.connect.base

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.config3.ServiceController
import net.cynoza.createReceiver
import unnamed.VpnBroadcastReceiver

class VpnRequestActivity : AppCompatActivity() {
    private var receiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val keyguard = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (keyguard.isKeyguardLocked) {
            receiver = createReceiver(VpnBroadcastReceiver(0, this))
            registerReceiver(receiver, IntentFilter(Intent.ACTION_USER_PRESENT))
        } else {
            request()
        }
    }

    private fun request() {
        val intent = VpnService.prepare(this)
        if (intent == null) {
            onActivityResult(REQUEST_CONNECT, RESULT_OK, null)
        } else {
            startActivityForResult(intent, REQUEST_CONNECT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            ServiceController.startBackgroundService()
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.let { unregisterReceiver(it) }
    }

    companion object {
        private const val REQUEST_CONNECT = 1

        @JvmStatic
        fun handleBroadcast(activity: VpnRequestActivity) {
            activity.request()
        }
    }
}
