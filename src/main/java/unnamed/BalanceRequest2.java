package unnamed;

import android.content.Context;

/** Refreshes the RBL sender's balance in the session: "QR0" when done. */
public class BalanceRequest2 extends DmrRequest {

    private static BalanceRequest2 instance;

    private BalanceRequest2(Context context) {
        super(context);
    }

    public static BalanceRequest2 getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceRequest2(context);
        }
        return instance;
    }
}
