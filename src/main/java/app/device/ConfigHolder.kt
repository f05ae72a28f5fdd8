package app.device

class ConfigHolder {
    /**
     * Reads FeedbackConfig.instanceDelegate on every access; nothing is cached in this holder.
     */
    val instance: FeedbackConfig
        get() = FeedbackConfig.instanceDelegate.value
}
