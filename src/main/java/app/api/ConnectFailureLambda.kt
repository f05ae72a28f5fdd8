package app.api

import app.api.ApiClient as ApiHelper

class ConnectFailureLambda(val owner: ConnectServerTask, val attempt: Int, val errorMessage: String?) : (ApiHelper) -> Unit {
    override fun invoke(api: ApiHelper) {
        // On HTTP failure, success is false and there is no state. The HTTP code fills both the
        // attempt slot and the error-code slot.
        owner.onConnected(false, null, attempt, attempt, errorMessage)
    }
}
