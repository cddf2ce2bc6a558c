/*
 * Static singletons, created once when the class is initialised and shared by every caller.
 */
package unnamed;

public class AppHolder {

    public static AppState appState = new AppState();
    public static BaseActivity activityHolder = new BaseActivity();
    public static SessionManager sessionManager = new SessionManager();

    public static final ConnectivityChecker ConnectivityChecker = new ConnectivityChecker();
}
