package unnamed;

import android.content.Context;

/** Verifies the one-time code of an Eko customer: "0" verified, "OTP" with a message otherwise. */
public class OtcVerifyRequest extends DmrRequest {

    private static OtcVerifyRequest instance;

    private OtcVerifyRequest(Context context) {
        super(context);
    }

    public static OtcVerifyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcVerifyRequest(context);
        }
        return instance;
    }
}
