/*
 * Runs one of three no-argument callbacks chosen by kind. Kind 0 calls AdConfigFetcher's
 * onComplete, or does nothing when it is null. Kind 1 scales the ConnectButton's background. Kind
 * 2 builds the NewConnectButton's path. Any other kind throws NullPointerException.
 */
package unnamed

import app.config.AdConfigFetcher
import com.android.vpn.home.view.ConnectButton
import com.android.vpn.home.view.NewConnectButton
import kotlin.jvm.internal.Lambda

class ConnectButtonAction(
    val kind: Int,
    val owner: Any,
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> (owner as AdConfigFetcher).onComplete?.invoke()
            1 -> (owner as ConnectButton).scaleBackground()
            2 -> (owner as NewConnectButton).buildPath()
            else -> throw NullPointerException()
        }
    }
}
