/*
 * Shared stateless callback: calls showError on whichever LocationView it is given.
 */
package app.location.choose

internal class ShowErrorAction : ((LocationView) -> Unit) {
    override fun invoke(view: LocationView) = view.showError()

    companion object {
        @JvmField
        val instance = ShowErrorAction()
    }
}
