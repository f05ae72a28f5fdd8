package app.receiver.bridge

import android.app.Activity
import com.matrix.framework.ui.activity.ActivityDelegateImpl

/**
 * Which ActivityDelegateImpl the framework's activities get: the app sets its class once
 * (VpnApp.onCreate), and each activity builds its own with [create].
 */
object ActivityDelegate {

    private var delegateClass: Class<out ActivityDelegateImpl>? = null

    @JvmStatic
    fun setDelegateClass(cls: Class<out ActivityDelegateImpl>) {
        delegateClass = cls
    }

    @JvmStatic
    fun create(activity: Activity): ActivityDelegateImpl {
        val cls = delegateClass ?: return ActivityDelegateImpl(activity)
        return cls.getConstructor(Activity::class.java).newInstance(activity)
    }
}
