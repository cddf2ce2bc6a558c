package unnamed;

import android.content.Context;

/** Asks the server to send an Eko customer's one-time code again ("OTP"). */
public class OtcResendRequest extends DmrRequest {

    private static OtcResendRequest instance;

    private OtcResendRequest(Context context) {
        super(context);
    }

    public static OtcResendRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcResendRequest(context);
        }
        return instance;
    }
}
