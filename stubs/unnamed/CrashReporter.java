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

    // The screens call the same two methods under other names too.
    public static CrashReporter get() { return instance; }
    public static CrashReporter a() { return instance; }
    public void a(String message) { log(message); }
    public void a(Throwable throwable) { recordException(throwable); }
    public void logMessage(String message) { log(message); }
    public void logException(Throwable throwable) { recordException(throwable); }
    public void report(Throwable throwable) { recordException(throwable); }
    public void recordError(Throwable throwable) { recordException(throwable); }
    public void recordError(String message) { log(message); }

    public void log(Throwable throwable) { recordException(throwable); }
}
