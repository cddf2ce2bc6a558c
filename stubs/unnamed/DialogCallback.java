package unnamed;

/** Stand-in for the fancy alert dialog library's button listener (see PopupDialog). */
public interface DialogCallback {
    void onClick();
}
