package unnamed;

/** The connectivity and validation helper as AppHolder holds it. */
public class SessionManager extends ConnectivityChecker {
}
