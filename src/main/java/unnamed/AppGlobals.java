package unnamed;

/** Holds the app's connectivity and validation helper under the names the screens use. */
public class AppGlobals {

    public static final ConnectivityChecker sessionManager = new ConnectivityChecker();

    public static final ConnectivityChecker ConnectivityChecker = new ConnectivityChecker();
}
