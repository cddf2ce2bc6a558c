package unnamed;

import android.content.Context;

/**
 * Verifies an existing InstantPay sender with its OTP; "TXN0" when done (the session values hold
 * the sender status).
 */
public class DmrService extends DmrRequest {

    private static DmrService instance;

    private DmrService(Context context) {
        super(context);
    }

    public static DmrService getInstance(Context context) {
        if (instance == null) {
            instance = new DmrService(context);
        }
        return instance;
    }
}
