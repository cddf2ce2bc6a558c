package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * The app's one connectivity and validation helper. The screens reach it through several holder
 * classes (NetworkUtils, AppUtils, AppHelper, AppHolder, ...), each a static field of this type.
 */
public class ConnectivityChecker {

    /** True when the device has a connected network. */
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isOnline(Context context) {
        return isConnected(context);
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** True when the text is a real calendar date written as the screens write it (dd-MM-yyyy). */
    public boolean isValidDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat(AppConstants.datePatternDmy);
        format.setLenient(false);
        try {
            format.parse(date);
            ParsePosition position = new ParsePosition(0);
            format.parse(date, position);
            return position.getIndex() == date.length();
        } catch (ParseException e) {
            return false;
        }
    }

    public boolean isAvailable(Context context) {
        return isConnected(context);
    }

    public boolean isSessionValid(Context context) {
        return isConnected(context);
    }

    public static final ConnectivityChecker Companion = new ConnectivityChecker();

    public boolean a(Context context) {
        return isConnected(context);
    }

    /** The shared instance, as the DTH plan screen reaches it. */
    public static final ConnectivityChecker network = new ConnectivityChecker();
}
