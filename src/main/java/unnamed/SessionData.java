package unnamed;

/**
 * The current login attempt's in-memory data: the OTP received in the background, which the OTP
 * screen polls for and fills in. A new, empty one is made for each login screen.
 */
public class SessionData {

    private String value;

    /** The received OTP, or null while none has arrived. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
