package unnamed;

/** Holds the app's connectivity and validation helper under the names the screens use. */
public class NetworkUtils {

    public static final ConnectivityChecker sessionManager = new ConnectivityChecker();

    public static final ConnectivityChecker ConnectivityChecker = new ConnectivityChecker();

    public static final ConnectivityChecker checker = new ConnectivityChecker();

    public static final ConnectivityChecker Companion = new ConnectivityChecker();
}
