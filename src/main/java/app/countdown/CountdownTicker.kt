package app.countdown

import com.vpn.connect.bg.BaseService

/**
 * Builds a runnable that, while the service is connected, reports the remaining reward time
 * to the callbacks once a second and reports its end when it runs out.
 */
fun rewardTicker(binder: CountdownController, time: Long): Runnable {
    // This is declared before it is assigned so that the runnable can post itself again.
    var tick: Runnable? = null
    tick = Runnable {
        if (binder.running) {
            val service = binder.service ?: return@Runnable
            if (service.state == BaseService.State.Connected) {
                // Ticks while the value is 0 or more, so a start of 2000 ticks at 2000, 1000 and
                // 0, then elapses.
                if (binder.rewardTimeMillis >= 0) {
                    binder.broadcast { callback ->
                        callback.rewardTimeTick(binder.rewardTimeMillis, time)
                    }
                    binder.rewardTimeMillis = binder.rewardTimeMillis - 1000
                    binder.mainHandler.postDelayed(tick, 1000)
                } else {
                    binder.broadcast { callback ->
                        callback.rewardTimeElapses()
                    }
                    // This clears every pending callback on mainHandler, not only this one.
                    binder.mainHandler.removeCallbacksAndMessages(null)
                }
            }
        }
    }
    return tick
}
