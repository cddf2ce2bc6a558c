// Stand-in for Firebase Remote Config's settings with its old API (developer mode), which current Firebase no longer serves:
package unnamed;

/** Remote Config settings: only developer mode, which makes every fetch skip the cache. */
public class RemoteConfigSettings {

    private final boolean developerModeEnabled;

    private RemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(developerModeEnabled);
        }
    }
}
