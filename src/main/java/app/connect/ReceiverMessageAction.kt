/*
 * When applied to a presenter, starts smart connect with the stored message.
 */
package app.connect

class ReceiverMessageAction(val message: String) : Function1<ConnectPresenter, Unit> {
    override fun invoke(receiver: ConnectPresenter) {
        receiver.startSmartConnect(message)
    }
}
