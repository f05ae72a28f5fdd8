package app.receiver.bridge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * Presenter of a DarkmagicMVPAppCompatActivity: the activity forwards its lifecycle here, and
 * [dispatch] runs a view action on the main thread while the view is attached.
 */
abstract class BasePresenter<V : BaseView>(@JvmField var view: V?) {

    var weakHandler: UiHandler? = UiHandler()

    var permissionHelper: Any? = null

    open fun onCreate(savedInstanceState: Bundle?) {
    }

    open fun onStart() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onNetworkBroadcast(context: Context, intent: Intent) {
    }

    open fun release() {
        weakHandler?.removeCallbacksAndMessages(null)
        weakHandler = null
        view = null
    }

    fun dispatch(action: (V) -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view?.let(action)
        } else {
            weakHandler?.post { view?.let(action) }
        }
    }

    class UiHandler : Handler(Looper.getMainLooper()) {
        var callbackRef: Any? = null
    }
}
