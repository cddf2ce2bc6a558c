package unnamed;

/** Holds the app's connectivity and validation helper under the names the screens use. */
public class NetworkUtil {

    public static final ConnectivityChecker instance = new ConnectivityChecker();
}
