package unnamed;

import android.content.Context;

/** Registers an SPaisa sender: "23" when the OTP was sent (message = reference). */
public class RemitRequest extends DmrRequest {

    private static RemitRequest instance;

    private RemitRequest(Context context) {
        super(context);
    }

    public static RemitRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RemitRequest(context);
        }
        return instance;
    }
}
