package app.config3

object CoreConfigSpHolder {
    /**
     * Reads CoreConfig2.lazyConfig on each access instead of keeping its own copy.
     */
    val instance: CoreConfig2 get() = CoreConfig2.lazyConfig.value
}
