/*
 * Leaves the welcome screen for MainActivity, passing the state as key_type with all extras of the
 * welcome intent, which are copied later and so win on the same key.
 */
package app.connect

import android.content.Intent
import com.android.vpn.home.ui.MainActivity
import com.android.vpn.home.ui.WelcomeActivity

internal class OpenMainLambda(val activity:WelcomeActivity, val state: Int) : () -> Unit {

    override  fun invoke() {
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("key_type", state)
        val bundle = activity.intent.extras
        bundle?.let {
            intent.putExtras(bundle)
        }
        activity.startActivity(intent)
        activity.finish()
        WelcomeActivity.setTipShown(activity, true)
    }

}
