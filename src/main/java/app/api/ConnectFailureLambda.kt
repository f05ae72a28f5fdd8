package app.api

import app.api.ApiClient as ApiHelper

class ConnectFailureLambda(val owner: ConnectServerTask, val httpCode: Int, val errorMessage: String?) : (ApiHelper) -> Unit {
    override fun invoke(api: ApiHelper) {
        // On HTTP failure, success is false and there is no state. The HTTP code fills both the
        // HTTP-code slot and the error-code slot.
        owner.onConnected(false, null, httpCode, httpCode, errorMessage)
    }
}
