// Stand-in for the app's analytics service (not available here): it writes each event and screen
// to the log and sends nothing.
package utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";

    public void logEvent(Context context, String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public void logScreen(Activity activity, String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public void setCurrentScreen(Activity activity, String screen) {
        logScreen(activity, screen);
    }
}
