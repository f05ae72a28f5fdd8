/*
 * Turns a Boolean completion signal into a background coroutine that runs notifyDone with this
 * callback. The coroutine is launched in GlobalScope and is not tied to any lifecycle.
 */
package app.api

import app.server.ServerConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountResultCallback(val onDone: (Int) -> Unit) : (Boolean) -> Unit {
    override fun invoke(done: Boolean) {
        // status text is built but not used
        "-done- ${ServerConfig.instance.getHost()} --"
        GlobalScope.launch {
            notifyDone(this@AccountResultCallback)
        }
    }
}
