package app.api

import app.network.http.HttpResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block launched after a failed server-list request; it keeps the response.
 */
class FailureReporter(val response: HttpResponse) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Launched after a failed request; it does no further work.
    }
}
