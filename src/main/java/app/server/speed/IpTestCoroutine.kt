/*
 * Coroutine body for one waiting address: it logs the thread it runs on, then pings the entry's
 * key through the round's speedTester, leaving the IpEntry value unused.
 */
package app.server.speed

import core.log.DomainLogger
import kotlinx.coroutines.CoroutineScope

internal class IpTestCoroutine(val entry: Map.Entry<String, SpeedTestPresenter.IpEntry>, val outer: SpeedTestRound) : (suspend (CoroutineScope) -> Unit) {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        DomainLogger.log(this.outer.speedTester.tag, "run thread=${Thread.currentThread()}")
        this.outer.speedTester.pingServer(this.entry.key)
    }
}
