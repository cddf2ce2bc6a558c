// Stand-in for the tooltip/showcase library's listener, which no registry serves.
package unnamed;

/** Hears when a tip is shown and when it is dismissed. */
public interface TipCallback {
    void onShown(String tooltipIdentifier);

    void onDismissed(String tooltipIdentifier);
}
