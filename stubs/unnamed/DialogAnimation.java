package unnamed;

/** Stand-in for the fancy alert dialog library's animation choice (see PopupDialog). */
public enum DialogAnimation {
    POP
}
