package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state: language and first run, the server configuration that the remote config
 * refreshes, the request parameter names, and the signed-in user's session. One stored value per
 * meaning; where callers use several names for one value, the extra names delegate.
 */
public class UserSession {

    private static final String PREFS = "prirevik";
    private final SharedPreferences prefs;

    public UserSession(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    protected String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    protected void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // Language and first run

    public String getLanguage() {
        return get("language", "en");
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    public boolean shouldShowWelcome() {
        return prefs.getBoolean("firstLaunch", true);
    }

    public boolean needsLanguageSelection() {
        return shouldShowWelcome();
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs.edit().putBoolean("firstLaunch", firstLaunch).apply();
    }
}
