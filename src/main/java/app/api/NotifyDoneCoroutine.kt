package app.api

import app.api.ApiClient as ApiHelper

suspend fun notifyDone(owner: FinishTaskLambda) {
    // Schedules the heartbeat and requests a token before onDone(0) reports completion.
    ApiHelper.instance.scheduleHeartbeat()
    ApiHelper.instance.requestToken()
    owner.onDone(0)
}
