package unnamed;

/** Stand-in for the fancy alert dialog library's icon visibility (see PopupDialog). */
public enum IconVisibility {
    Visible
}
