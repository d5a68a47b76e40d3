package analytics;

/**
 * Records what the user does on a screen.
 */
public interface AnalyticsTracker {
    void logEvent(String event, String value);
}
