/*
 * Waits one second, then passes true to the callback if one is given.
 */
package app.api

import kotlinx.coroutines.delay

suspend fun delayedCallback(onFinished: ((Boolean) -> Unit)?) {
    delay(1000L)
    onFinished?.invoke(true)
}
