/*
 * Lazily creates one Google Analytics tracker and caches it in a static field for the process.
 * forceNullTracker drops that cache, so the next getTracker call builds a fresh tracker.
 */
package com.galretec.recipes.app.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnaltyicUtil {
    private static Tracker tracker;
    static final String ID_DUMMY="UA-XXXXXXXX-1";
    static final String ID_REAL ="UA-XXXXXXXX-2";

    static final String ID_ANALYTIC = ID_REAL;

    public static  void  forceNullTracker(){
        tracker=null;
    }
    public static Tracker getTracker(Application application) {


            if (tracker == null) {
                try {
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
                    // Queued hits are sent in batches every 15 seconds rather than one by one.
                    analytics.setLocalDispatchPeriod(15);

                    tracker = analytics.newTracker(ID_ANALYTIC);
                    tracker.enableExceptionReporting(true);

                    // Screen views are not sent automatically, so each activity that wants them
                    // tracked must send its own.
                    tracker.enableAutoActivityTracking(false);
                } catch (Exception e) {

                }
        }
        // If setup threw, the exception is swallowed and this returns null, so callers must handle
        // a null tracker. The next call retries because the field is still null.
        return tracker;
    }
}
