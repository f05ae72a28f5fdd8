/*
 * Suspend block for a coroutine launch that appends the given event string to the StatisticFilter
 * log and does not use its scope.
 */
package app.report

import com.android.vpn.connect.StatisticFilter
import kotlinx.coroutines.CoroutineScope

class StatReportCoroutine(val event: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        StatisticFilter.appendLog(info = event)
    }
}
