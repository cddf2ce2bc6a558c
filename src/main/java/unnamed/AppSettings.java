package unnamed;

/** App-wide settings set once at launch. */
public class AppSettings {

    /** The app's key, set by the launch screen from AppConstants.appKey. */
    public static String appKey;
}
