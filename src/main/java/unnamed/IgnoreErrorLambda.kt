package unnamed

class IgnoreErrorLambda(
    private val index: Int // 0 or 1 to create a different instance
) : (Throwable) -> Any? {

    /**
     * Discards the throwable and always returns null, whatever the index.
     */
    override fun invoke(t: Throwable): Any? {
        // No-op
        return null
    }

    companion object {
        val INSTANCE_A = IgnoreErrorLambda(0)
        val INSTANCE_B = IgnoreErrorLambda(1)
    }
}
