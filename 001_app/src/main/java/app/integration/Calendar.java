/*
 * Sets the holiday once, at construction, from the device's current month, and writes each event,
 * ad action and ad request state to the Android log under one tag.
 */
package app.integration;

import android.app.Activity;
import android.util.Log;

/**
 * Knows whether a holiday is on (it picks the Christmas map set) and keeps the game's event log.
 */
public class Calendar {

    public enum Holiday {
        NONE, CHRISTMAS
    }

    public enum Event {
        GamesStarted, ResultScreens, AdsDisabled, NoAd
    }

    private static final String TAG = "Calendar";

    /**
     * Read each time a map set is picked, so a change shows at the next pick.
     */
    public Holiday holiday;

    public Calendar(Activity activity) {
        // December is the Christmas season.
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Calendar.MONTH is zero-based and the DECEMBER constant matches that, so the check needs
        // no offset.
        holiday = today.get(java.util.Calendar.MONTH) == java.util.Calendar.DECEMBER ? Holiday.CHRISTMAS : Holiday.NONE;
    }

    public void logEvent(Event event) {
        Log.i(TAG, "Event " + event);
    }

    public void post(AdEvents.Actions action) {
        Log.i(TAG, "Ad event " + action);
    }

    public void updateRequestState(AdEvents.AdRequestState state) {
        Log.i(TAG, "Ad request " + state);
    }
}
