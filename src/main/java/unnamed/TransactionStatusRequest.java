package unnamed;

import android.content.Context;

/** Asks for the status of the last RBL transfer; the reply only triggers a refresh. */
public class TransactionStatusRequest extends DmrRequest {

    private static TransactionStatusRequest instance;

    private TransactionStatusRequest(Context context) {
        super(context);
    }

    public static TransactionStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionStatusRequest(context);
        }
        return instance;
    }
}
