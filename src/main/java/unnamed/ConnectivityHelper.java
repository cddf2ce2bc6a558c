package unnamed;

/** Holds the app's connectivity and validation helper under the names the screens use. */
public class ConnectivityHelper {

    public static final ConnectivityChecker sessionManager = new ConnectivityChecker();
}
