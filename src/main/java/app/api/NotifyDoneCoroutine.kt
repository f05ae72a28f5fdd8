package app.api

suspend fun notifyDone(owner: FinishTaskLambda) {
    // Schedules the heartbeat and requests a token before onDone(0) reports completion.
    ApiHelper.scheduleHeartbeat(ApiHelper.instance)
    ApiHelper.instance.requestToken()
    owner.onDone(0)
}
