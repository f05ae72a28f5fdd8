/*
 * Returns the FeedbackConfig held by FeedbackConfig.instanceDelegate on each read.
 */
package app.device

class FeedbackConfigHolder {
    val instance: FeedbackConfig
        get() = FeedbackConfig.instanceDelegate.value
}
