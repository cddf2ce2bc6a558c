package unnamed;

import android.content.Context;

/** Asks the server to send the refund OTP of an Eko transaction again ("OTP"). */
public class RofferRequest extends DmrRequest {

    private static RofferRequest instance;

    private RofferRequest(Context context) {
        super(context);
    }

    public static RofferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RofferRequest(context);
        }
        return instance;
    }
}
