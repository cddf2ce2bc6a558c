package unnamed;

import android.content.Context;

/**
 * Verifies a new InstantPay sender with its OTP; "TXN0" when done (the session values hold the
 * sender status).
 */
public class VerifySenderRequest extends DmrRequest {

    private static VerifySenderRequest instance;

    private VerifySenderRequest(Context context) {
        super(context);
    }

    public static VerifySenderRequest getInstance(Context context) {
        if (instance == null) {
            instance = new VerifySenderRequest(context);
        }
        return instance;
    }
}
