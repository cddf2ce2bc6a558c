package unnamed;

/** Holds the app's connectivity and validation helper under the names the screens use. */
public class AppRuntime {

    public static final ConnectivityChecker sessionManager = new ConnectivityChecker();

    public static final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
}
