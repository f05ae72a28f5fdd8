package app.util

import java.util.concurrent.Executors

private val backgroundExecutor = Executors.newCachedThreadPool()

/**
 * Runs the block on a background thread; what it throws is printed, not passed on.
 */
fun runAsync(block: () -> Unit) {
    backgroundExecutor.execute {
        try {
            block()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
