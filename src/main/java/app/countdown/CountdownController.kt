/*
 * Implements the VPN service binder over a nullable connection: it reports the profile name and
 * state, starts a reward countdown on the main looper, and fans calls out to registered client
 * callbacks. onUseRewardTime sets running and posts a ticker, while onStopClicked and close clear
 * running.
 */
package app.countdown

import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.os.RemoteCallbackList
import app.config3.CoreConfig
import com.vpn.connect.aidl.IVpnService.Stub as VpnServiceStub
import com.vpn.connect.aidl.IVpnServiceCallback
import com.vpn.connect.bg.BaseService
import core.log.DomainLogger
import kotlin.jvm.internal.Ref
import net.cynoza.NetCompat

typealias CallbackList = RemoteCallbackList<IVpnServiceCallback>

class CountdownController(var service: ConnectionStatus?) : VpnServiceStub(), AutoCloseable {
    val callbacks: RemoteCallbackList<IVpnServiceCallback> = CallbackList()

    override fun close() {
        callbacks.kill()
        // Dropping every pending message stops any ticker already posted to this handler.
        mainHandler.removeCallbacksAndMessages(null)
        service = null
        running = false
    }

    val mainHandler = Handler(Looper.getMainLooper())

    override fun getProfileName(): String {
        val connection = service
        // Gives "Idle" when the connection or any link in the chain is null.
        return connection?.info?.profile?.name ?: "Idle"
    }

    override fun getState(): Int {
        return (service?.state ?: BaseService.State.Idle).ordinal
    }

    override fun onUseRewardTime(isTunnel: Boolean) {
        // Config seconds become milliseconds, so 30 becomes 30000. This value is set even for
        // tunnel calls, before the early return.
        rewardTimeMillis =
            CoreConfig.instance.getInt("rts", 0) * 1000L

        if (isTunnel) return
        // Clears earlier posted ticker work before a new ticker is posted.
        mainHandler.removeCallbacksAndMessages(null)
        val countdown = service?.countdown
        // Регистрируем колбэк отсчёта только один раз
        if (countdown != null && !countdown.callbackRegistered) {
            countdown.service.data.binder.registerCallback(countdown.callback)
            countdown.callbackRegistered = true
        }

        val defaultSeconds =
            CoreConfig.instance.getInt("rttt", 900)
        // With the default of 900 seconds this is 900000 ms.
        val rewardMillis = defaultSeconds * 1000L
        running = true
        // Начинаем отслеживать обратный отсчет
        val countdownRunnable = Ref.ObjectRef<Runnable>()
        countdownRunnable.element = rewardTicker(this, rewardMillis)

        // Запускаем обновление времени
        mainHandler.post(countdownRunnable.element)

    }

    override fun onStopClicked() {
        running = false
    }

    override fun registerCallback(cb: IVpnServiceCallback) {
        callbacks.register(cb)
    }

    override fun unregisterCallback(cb: IVpnServiceCallback) {
        callbacks.unregister(cb)
    }

    fun broadcast(work: (IVpnServiceCallback) -> Unit) {
        // Each beginBroadcast must be paired with the finishBroadcast below. A dead client is
        // skipped silently, and other errors are logged without stopping the loop.
        val count = callbacks.beginBroadcast()
        for (i in 0 until count) {
            try {
                DomainLogger.instance.log("connectLog", "broadcast $i")
                work(callbacks.getBroadcastItem(i))
            } catch (_: DeadObjectException) {
            } catch (e: Exception) {
                NetCompat.printThrowable(e)
            }
        }
        callbacks.finishBroadcast()
    }

    var running = false
    var rewardTimeMillis = 0L
}
