// Stand-in for Firebase Remote Config with its old API (setDeveloperModeEnabled, activateFetched), which current Firebase no longer serves:
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * There is no Remote Config server here: a fetch answers with the parameters of the project's
 * remote config, stubs/remoteconfig.json (a Firebase template, read from the project's root),
 * and activateFetched makes them the values. A key the file does not set keeps its in-app default.
 */
public class RemoteConfig {

    private static RemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<String, Object>();
    private final Map<String, String> fetched = new HashMap<String, String>();
    private final Map<String, String> activated = new HashMap<String, String>();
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
        try {
            JSONObject parameters = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/remoteconfig.json")),
                    StandardCharsets.UTF_8)).getJSONObject("parameters");
            fetched.clear();
            for (Iterator<String> keys = parameters.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, parameters.getJSONObject(key).getJSONObject("defaultValue").getString("value"));
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Makes the fetched values the ones in force; false when nothing was fetched. */
    public boolean activateFetched() {
        if (fetched.isEmpty()) return false;
        activated.putAll(fetched);
        fetched.clear();
        return true;
    }

    /** The activated value of the key, else the default set for it, or "" when neither is. */
    public String getString(String key) {
        Object value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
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
