package unnamed;

/** Holds the app's connectivity and validation helper under the names the screens use. */
public class ConnectionDetector {

    public static final ConnectivityChecker sessionManager = new ConnectivityChecker();
}
