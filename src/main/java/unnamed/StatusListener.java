package unnamed;

/**
 * Told when the account's balances or a list behind a screen changed, so the screen can redraw
 * from the session. Callers use several names for the one call; each delegates to
 * {@link #onStatusChanged}.
 */
public interface StatusListener {

    void onStatusChanged(UserSession session, RechargeResponse response, String code, String message);

    default void onUpdate(UserSession session, RechargeResponse response, String code, String message) {
        onStatusChanged(session, response, code, message);
    }

    default void onStatus(UserSession session, RechargeResponse response, String code, String message) {
        onStatusChanged(session, response, code, message);
    }

    default void onStatusUpdate(UserSession session, RechargeResponse response, String code, String message) {
        onStatusChanged(session, response, code, message);
    }
}
