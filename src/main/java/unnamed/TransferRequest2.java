package unnamed;

import android.content.Context;

/**
 * Sends an InstantPay (IPAY) transfer: "SIPAY" success, "PIPAY" pending, any other code is the
 * failure title.
 */
public class TransferRequest2 extends DmrRequest {

    private static TransferRequest2 instance;

    private TransferRequest2(Context context) {
        super(context);
    }

    public static TransferRequest2 getInstance(Context context) {
        if (instance == null) {
            instance = new TransferRequest2(context);
        }
        return instance;
    }
}
