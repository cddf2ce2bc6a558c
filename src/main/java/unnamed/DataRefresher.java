package unnamed;

import android.content.Context;

/**
 * Asks the screens that show balances and lists to reload after a transfer: the status listeners
 * redraw from the session and the registered list reloads.
 */
public class DataRefresher {

    private static DataRefresher instance;
    private final UserSession session;

    private DataRefresher(Context context) {
        session = new UserSession(context.getApplicationContext());
    }

    public static DataRefresher getInstance(Context context) {
        if (instance == null) {
            instance = new DataRefresher(context);
        }
        return instance;
    }

    public void refresh() {
        if (AppConstants.statusListener != null) {
            AppConstants.statusListener.onStatusChanged(session, null, "", "");
        }
        if (AppConstants.listListener != null) {
            AppConstants.listListener.onRefreshRequested(null, null, null);
        }
    }
}
