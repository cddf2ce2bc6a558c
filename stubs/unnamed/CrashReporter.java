package unnamed;

import android.util.Log;

/**
 * Stand-in for the crash reporting service (Firebase Crashlytics), which can't be reached here:
 * it writes what the app reports to the log.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";
    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
