package app.analytics

/**
 * Each invoke builds a new AnalyticsTracker and keeps no reference to it.
 * The stored admin-query country is loaded first, so the tracker's real_country sees it.
 */
object AnalyticsTrackerFactory : () -> AnalyticsTracker {
    override fun invoke(): AnalyticsTracker {
        FirebaseEventTracker.adminQueryHolder.loadFromPrefs()
        return AnalyticsTracker()
    }

}
