/*
 * Runs WelcomeTipTask with the given state on the welcome activity's UI thread, from any calling
 * thread.
 */
package app.connect

import com.android.vpn.home.ui.WelcomeActivity

internal class ShowStateOnUiLambda(@JvmField val activity:WelcomeActivity) :  (Int) -> Unit {

    override fun invoke(state: Int){
        activity.runOnUiThread(WelcomeTipTask(this, state))
    }
}
