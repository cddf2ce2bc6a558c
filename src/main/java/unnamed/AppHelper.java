package unnamed;

/** Holds the app's connectivity and validation helper under the names the screens use. */
public class AppHelper {

    public static final ConnectivityChecker ConnectivityChecker = new ConnectivityChecker();

    public static final ConnectivityChecker appState = new ConnectivityChecker();

    public static final ConnectivityChecker instance = new ConnectivityChecker();

    public static final ConnectivityChecker sessionManager = new ConnectivityChecker();

    public static final ConnectivityChecker connectionDetector = new ConnectivityChecker();
}
