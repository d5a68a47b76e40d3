package appanalytics;

import android.content.Context;
import android.util.Log;

import analytics.AnalyticsTracker;

/**
 * No analytics service is linked into this build: events go to the log.
 */
public class AnalyticsTrackerImpl implements AnalyticsTracker {
    final String mTag;

    public AnalyticsTrackerImpl(Context context) {
        mTag = context.getClass().getSimpleName();
    }

    @Override
    public void logEvent(String event, String value) {
        Log.i("Analytics", mTag + " " + event + (value == null ? "" : " " + value));
    }
}
