/*
 * Makes a new RewardCallback per call, each reaching the notification through this factory's
 * service.
 */
package app.countdown

import kotlin.jvm.internal.Lambda

class RewardCallbackFactory(val service: CountdownNotification) : Lambda<RewardCallback>(0), Function0<RewardCallback> {
    override fun invoke(): RewardCallback = RewardCallback(this)
}
