/*
 * Holds a run method that does nothing with the scope it gets.
 */
package app.api

import kotlinx.coroutines.CoroutineScope

internal class PlaceholderTask {
    fun run(scope: CoroutineScope) {
    }
}
