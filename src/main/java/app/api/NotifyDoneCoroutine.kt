package app.api

import app.api.ApiClient as ApiHelper

suspend fun notifyDone(owner: AccountResultCallback) {
    // Schedules the settings sync and requests a token before onDone(0) reports completion.
    ApiHelper.instance.scheduleSettingsSync()
    ApiHelper.instance.requestToken()
    owner.onDone(0)
}
