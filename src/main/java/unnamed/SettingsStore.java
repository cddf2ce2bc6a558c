package unnamed;

/**
 * Told (through {@link AppConstants#dataHolder} or {@link AppConstants#settingsStore}) to reload a
 * tabs screen's data and show the given tab.
 */
public interface SettingsStore {

    void onIndexChanged(int tabIndex, String code, String message);
}
