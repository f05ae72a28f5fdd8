/*
 * Passes a smart connect outcome, captured from ServerRequestTask, unchanged and in order to that
 * task's onConnected callback.
 */
package app.api

import app.api.ApiClient as ApiHelper

import app.config2.ConnectionState

class ServerResultLambda(val owner: ServerRequestTask, val success: Boolean, val result: ConnectionState?, val httpCode: Int, val errorCode: Int, val errorMessage: String?) : (ApiHelper) -> Unit {
    override fun invoke(api: ApiHelper) {
        owner.onConnected(success, result, httpCode, errorCode, errorMessage)
    }
}
