/*
 * Reacts to a connection test result by updating the shared ServiceController state and notifying
 * target. A cancel request or a stopped or stopping service ends with a state broadcast. Success
 * sets Connected, dispatches update 5 and records the result. Failure either drives the service
 * through Stopping to stoppedFinal or, in smart mode with retries left and a server list, sets
 * reconnecting and broadcasts. Teardown always runs in the order Stopping, stoppingFlagged,
 * broadcast, stoppedFinal.
 */
package app.connect

import app.api.ApiClient
import app.config3.ServiceController
import com.android.vpn.connect.StatisticFilter
import com.vpn.connect.bg.BaseService
import unnamed.StateTransitionLambda
import unnamed.VpnStateUpdater

/**
 * ConnectTest 回调逻辑
 */
class ConnectTestCallback(val target: ConnectPresenter) : Function3<Boolean, Long, String, Unit> {
    override fun invoke(success: Boolean, ping: Long, failedReason: String) {
        // A result that arrives after a cancel request or a stop is dropped, so it cannot set
        // Connected again; only the state is rebroadcast with true.
        if (ServiceController.cancelFlag().get() ||
                ServiceController.state == BaseService.State.Stopped ||
                ServiceController.state == BaseService.State.Stopping
        ) {
            ServiceController.broadcastState(true)
            return
        }
        if (success) {
            ServiceController.state = BaseService.State.Connected
            // The reward time counts down while the tested connection is up.
            target.serviceConnector.service?.onUseRewardTime(false)
            target.dispatch(VpnStateUpdater(5, this))
            target.recordConnectResult(true)
        } else {
            // When checkAlreadyConnected returns true, the failure is ignored and no state
            // changes.
            if (target.checkAlreadyConnected("Trying Connect Testing, but canceled!!!")) {
                return
            }
            // handled is true only when another smart connection attempt was started
            if (!target.smartMode) {
                target.recordConnectResult(false, false, true)
                val handled = false
                if (!handled) {
                    ServiceController.state = BaseService.State.Stopping
                    target.dispatch(StateTransitionLambda.stoppingFlagged)
                    target.reconnecting = false
                    ApiClient.setDomain("ConnectTest failed!!")
                    ServiceController.broadcastState(true)
                    ServiceController.cancelFlag().set(false)
                    target.dispatch(StateTransitionLambda.stoppedFinal)
                } else {
                    StatisticFilter.writeToFile("try next smart connection")
                }
            } else if (target.retryCount >= target.maxRetries) {
                target.recordConnectResult(false, false, true)
                val handled = false
                if (!handled) {
                    ServiceController.state = BaseService.State.Stopping
                    target.dispatch(StateTransitionLambda.stoppingFlagged)
                    target.reconnecting = false
                    ApiClient.setDomain("ConnectTest failed!!")
                    ServiceController.broadcastState(true)
                    ServiceController.started.set(false)
                    target.dispatch(StateTransitionLambda.stoppedFinal)
                } else {
                    StatisticFilter.writeToFile("try next smart connection")
                }
            } else if (target.serverList == null) {
                val handled = false
                if (!handled) {
                    ServiceController.state = BaseService.State.Stopping
                    target.dispatch(StateTransitionLambda.stoppingFlagged)
                    target.reconnecting = false
                    ApiClient.setDomain("ConnectTest failed!!")
                    ServiceController.broadcastState(true)
                    ServiceController.started.set(false)
                    target.dispatch(StateTransitionLambda.stoppedFinal)
                } else {
                    StatisticFilter.writeToFile("try next smart connection")
                }
            } else {
                // Retries remain and servers exist, so reconnecting is set and the state is
                // broadcast without true; handled is fixed to true, so only the log line runs.
                target.reconnecting = true
                ServiceController.broadcastState()
                val handled = true
                if (!handled) {
                    ServiceController.state = BaseService.State.Stopping
                    target.dispatch(StateTransitionLambda.stoppingFlagged)
                    target.reconnecting = false
                    ApiClient.setDomain("ConnectTest failed!!")
                    ServiceController.broadcastState(true)
                    ServiceController.started.set(false)
                    target.dispatch(StateTransitionLambda.stoppedFinal)
                } else {
                    StatisticFilter.writeToFile("try next smart connection")
                }
            }
        }
    }
}
