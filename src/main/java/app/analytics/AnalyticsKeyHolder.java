/*
 * Exposes the AnalyticsKeys singleton as a constant that implementers share.
 */
package app.analytics;

public interface AnalyticsKeyHolder {
    AnalyticsKeys keys = AnalyticsKeys.INSTANCE;
}
