package app.network.http.handler

import app.network.http.impl.RequestLog

/**
 * Hands each RequestLog to the registered filters (NetResultFilter, StatisticFilter), in the order
 * they were set; each filter class is made once, by its no-argument constructor.
 */
class RequestLogger private constructor() {

    companion object {

        /** The logger itself, for callers that reach it as RequestLogger.instance. */
        val instance: Companion get() = this

        @Volatile
        private var filters: List<ResultHandler> = emptyList()

        @JvmStatic
        fun setFilters(classes: List<Class<*>>) {
            filters = classes.map { it.newInstance() as ResultHandler }
        }

        @JvmStatic
        fun log(requestLog: RequestLog) {
            for (filter in filters) {
                filter.handleResult(requestLog)
            }
        }
    }
}
