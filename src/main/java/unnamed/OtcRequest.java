package unnamed;

import android.content.Context;

/** Submits an SPaisa sender's OTP: "OTC" verified, "FAILED" or "ERROR" otherwise. */
public class OtcRequest extends DmrRequest {

    private static OtcRequest instance;

    private OtcRequest(Context context) {
        super(context);
    }

    public static OtcRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcRequest(context);
        }
        return instance;
    }
}
