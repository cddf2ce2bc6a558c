package unnamed;

/**
 * Told (through {@link AppConstants#profileHolder}) that a transfer or the balances changed, so the
 * registered list can reload. Callers use two names for the one call.
 */
public interface ExtendedResultCallback {

    void onResult(String code, String message, String extra);

    default void onBalanceUpdated(String code, String message, String extra) {
        onResult(code, message, extra);
    }
}
