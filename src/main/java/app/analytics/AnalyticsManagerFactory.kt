package app.analytics

/**
 * Each invoke builds a new AnalyticsTracker and keeps no reference to it.
 */
object AnalyticsManagerFactory : () -> AnalyticsTracker {
    override fun invoke(): AnalyticsTracker {
        return AnalyticsTracker()
    }

}
