// Stand-in for Firebase Remote Config with its old API (setDeveloperModeEnabled, activateFetched), which current Firebase no longer serves:
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * There is no Remote Config server here, so a fetch completes successfully with nothing new and
 * getString returns the in-app defaults.
 */
public class RemoteConfig {

    private static RemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<String, Object>();
    private final Info info = new Info();

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        info.settings = settings;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** Nothing was fetched, so nothing new is activated. */
    public boolean activateFetched() {
        return false;
    }

    /** The default set for the key, or "" when none was set. */
    public String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public Info getInfo() {
        return info;
    }

    /** The settings in force. */
    public static class Info {
        private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();

        public RemoteConfigSettings getConfigSettings() {
            return settings;
        }
    }
}
