/*
 * Creates a new FeedbackConfig on each invoke; the companion holds one shared factory instance.
 */
package app.device

class FeedbackConfigFactory : Function0<FeedbackConfig> {
    override fun invoke(): FeedbackConfig {
        return FeedbackConfig()
    }

    companion object {
        val instance: FeedbackConfigFactory = FeedbackConfigFactory()
    }
}
