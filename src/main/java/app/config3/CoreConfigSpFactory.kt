package app.config3

object CoreConfigSpFactory : () -> CoreConfig2 {
    /**
     * Returns a new CoreConfig2 on every call.
     */
    override fun invoke() = CoreConfig2()
}
