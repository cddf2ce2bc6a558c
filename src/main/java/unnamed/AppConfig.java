package unnamed;

/** The same settings and server-error messages as AppConstants, under the name some requesters use. */
public class AppConfig {

    public static boolean debugMode = AppConstants.debugMode;

    public static String messageNotFound = AppConstants.messageNotFound;

    public static String messageInternalError = AppConstants.messageInternalError;

    public static String messageMaintenance = AppConstants.messageMaintenance;

    public static String messageGatewayTimeout = AppConstants.messageGatewayTimeout;

    public static String messageServerError = AppConstants.messageServerError;
}
