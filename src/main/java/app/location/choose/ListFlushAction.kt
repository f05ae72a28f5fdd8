package app.location.choose

internal class ListFlushAction : ((LocationView) -> Unit) {
    override fun invoke(view: LocationView) = view.showError()

    companion object {
        @JvmField
        val instance = ListFlushAction()
    }
}
