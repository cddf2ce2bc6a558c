package unnamed;

import org.json.JSONObject;

/**
 * A money-transfer service's screen texts and amount limits, as the server sends them
 * ({"title", "heading", "value", "min", "max", "minmsg", "maxmsg"}). The defaults stand until a
 * reply replaces them.
 */
public class DmrSettings {

    private String title = "Money Transfer";
    private String heading = "Enter the sender's mobile number";
    private String value = "";
    private String minAmount = "100";
    private String maxAmount = "25000";
    private String minAmountMessage = "Minimum amount is \u20b9 100";
    private String maxAmountMessage = "Maximum amount is \u20b9 25000";

    public static DmrSettings from(JSONObject object) {
        DmrSettings settings = new DmrSettings();
        settings.title = object.optString("title", settings.title);
        settings.heading = object.optString("heading", settings.heading);
        settings.value = object.optString("value", settings.value);
        settings.minAmount = object.optString("min", settings.minAmount);
        settings.maxAmount = object.optString("max", settings.maxAmount);
        settings.minAmountMessage = object.optString("minmsg", settings.minAmountMessage);
        settings.maxAmountMessage = object.optString("maxmsg", settings.maxAmountMessage);
        return settings;
    }

    public String getTitle() {
        return title;
    }

    public String getToolbarTitle() {
        return title;
    }

    public String getHeading() {
        return heading;
    }

    public String getHeaderTitle() {
        return heading;
    }

    /** The short text shown under the service's name in the transfer-mode grid. */
    public String getValue() {
        return value;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getMinAmountMessage() {
        return minAmountMessage;
    }

    public String getMaxAmountMessage() {
        return maxAmountMessage;
    }

    public String getMinLabel() {
        return minAmount;
    }

    public String getMaxLabel() {
        return maxAmount;
    }

    /** The amount-out-of-range message of the screens that have one message for both limits. */
    public String getErrorMessage() {
        return "Enter an amount from \u20b9 " + minAmount + " to \u20b9 " + maxAmount;
    }
}
