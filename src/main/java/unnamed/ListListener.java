package unnamed;

/**
 * Asks a list screen to reload its rows (after an add, a delete or a payment request). Callers use
 * several names for the one call; each alias passes straight to onTransfersUpdated.
 */
public interface ListListener {

    void onTransfersUpdated(String fromDate, String toDate, String transferType);

    default void onRefreshRequested(String fromDate, String toDate, String transferType) {
        onTransfersUpdated(fromDate, toDate, transferType);
    }

    default void onItemsChanged(String fromDate, String toDate, String transferType) {
        onTransfersUpdated(fromDate, toDate, transferType);
    }

    default void onResult(String fromDate, String toDate, String transferType) {
        onTransfersUpdated(fromDate, toDate, transferType);
    }
}
