package app.analytics

object AnalyticsTrackerHolder {
    /**
     * A getter, so every access goes through AnalyticsTracker.lazyInstance.value.
     */
    val instance: AnalyticsTracker get() = AnalyticsTracker.lazyInstance.value
}
