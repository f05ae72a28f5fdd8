package app.analytics

object AnalyticsManagerHolder {
    /**
     * A getter, so every access goes through AnalyticsTracker.lazyAdminQuery.value.
     */
    val instance: AnalyticsTracker get() = AnalyticsTracker.lazyAdminQuery.value
}
