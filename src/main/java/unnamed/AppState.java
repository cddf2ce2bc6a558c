package unnamed;

/** The connectivity and validation helper as AppHolder holds it; also a holder of the same helper. */
public class AppState extends ConnectivityChecker {

    public static final ConnectivityChecker sessionManager = new ConnectivityChecker();

    /** True when the text is a document number of digits only (the profile's 12-digit number). */
    public static boolean isValidPhone(String number) {
        return number.matches("[0-9]+");
    }

    /** True when the text is an id number of letters and digits only. */
    public static boolean isValidId(String id) {
        return id.matches("[A-Za-z0-9]+");
    }
}
