package unnamed;

import android.content.Context;

/**
 * Registers a new InstantPay sender; "TXN" when the OTP was sent (the reply's session values hold
 * the sender id).
 */
public class CreateSenderRequest extends DmrRequest {

    private static CreateSenderRequest instance;

    private CreateSenderRequest(Context context) {
        super(context);
    }

    public static CreateSenderRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CreateSenderRequest(context);
        }
        return instance;
    }
}
