package unnamed;

/** The app's logger settings: the app key its log entries are filed under. */
public class AppLogger {

    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }
}
