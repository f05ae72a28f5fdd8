// Stand-in for com.vpn.connect.bg.VpnService (the VPN core, not published): a VPN service with no
// tunnel. Bound with the app's action it hands out the app's own binder (the CountdownController
// of its ConnectionStatus). Started, it reads the profile the app saved
// (ServiceController.getProfile), shows the app's foreground notification, and reports Connecting
// and then Connected through the callbacks the app registered. The app's CLOSE and ERROR
// broadcasts (VpnBroadcastReceiver in mode 1) stop it: Stopping, then Stopped.
package com.vpn.connect.bg

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Network
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.config3.ServiceController
import app.countdown.ConnectionStatus
import app.countdown.CountdownNotification
import app.countdown.ServiceHost
import net.cynoza.createReceiver
import net.cynoza.readableMessage
import unnamed.VpnBroadcastReceiver
import java.io.FileDescriptor

class VpnService : android.net.VpnService(), ServiceHost {
    override val data = ConnectionStatus()
    private val closeReceiver = createReceiver(VpnBroadcastReceiver(1, this))
    private var closeReceiverRegistered = false
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == ACTION_SERVICE) data.binder else super.onBind(intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (data.state == BaseService.State.Idle || data.state == BaseService.State.Stopped) startRunning()
        return START_NOT_STICKY
    }

    private fun startRunning() {
        if (!closeReceiverRegistered) {
            val filter = IntentFilter().apply {
                addAction(ACTION_RELOAD)
                addAction(ACTION_CLOSE)
                addAction(ACTION_ERROR)
                addAction(Intent.ACTION_SHUTDOWN)
            }
            // The app's own broadcasts reach a receiver that is not exported (a flag API 33+ asks for).
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            else registerReceiver(closeReceiver, filter)
            closeReceiverRegistered = true
        }
        val profile = try {
            ServiceController.getProfile()
        } catch (e: Exception) {
            stopRunning(false, e.readableMessage)
            return
        }
        if (profile == null) {
            stopRunning(false, "profile not found")
            return
        }
        data.info = ConnectionStatus.Info(profile)
        data.countdown = CountdownNotification(this, profile.name ?: "", "service-vpn")
        data.changeState(BaseService.State.Connecting)
        // No tunnel to bring up: the connection is reported made on the next turn of the loop.
        mainHandler.post {
            if (data.state == BaseService.State.Connecting) data.changeState(BaseService.State.Connected)
        }
    }

    override fun stopRunning(restart: Boolean, msg: String?) {
        if (data.state == BaseService.State.Stopping) return
        data.changeState(BaseService.State.Stopping)
        if (closeReceiverRegistered) {
            unregisterReceiver(closeReceiver)
            closeReceiverRegistered = false
        }
        data.countdown?.destroy()
        data.countdown = null
        data.changeState(BaseService.State.Stopped, msg)
        if (restart) startRunning() else stopSelf()
    }

    override fun reload() {
        when (data.state) {
            BaseService.State.Idle, BaseService.State.Stopped -> startRunning()
            BaseService.State.Connected -> stopRunning(true)
            else -> Unit
        }
    }

    /** Nothing is kept to save; the service stops with the device. */
    override fun shutdown() {
        stopRunning()
    }

    /** There is no tunnel process to hand the descriptor to. */
    fun sendFd(fd: FileDescriptor) {
    }

    fun updateUnderlyingNetwork(network: Network?) {
        setUnderlyingNetworks(network?.let { arrayOf(it) })
    }

    override fun onDestroy() {
        if (closeReceiverRegistered) {
            unregisterReceiver(closeReceiver)
            closeReceiverRegistered = false
        }
        data.binder.close()
        super.onDestroy()
    }

    companion object {
        const val ACTION_SERVICE = "com.github.shadowsocks.SERVICE"
        const val ACTION_RELOAD = "com.github.shadowsocks.RELOAD"
        const val ACTION_CLOSE = "com.github.shadowsocks.CLOSE"
        const val ACTION_ERROR = "com.github.shadowsocks.ERROR"
    }
}
