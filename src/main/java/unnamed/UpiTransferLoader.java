package unnamed;

import android.content.Context;

/** Pays a UPI id (VPA) from the wallet: "VPA" success, "FAILED" or "ERROR" otherwise. */
public class UpiTransferLoader extends DmrRequest {

    private static UpiTransferLoader instance;

    private UpiTransferLoader(Context context) {
        super(context);
    }

    public static UpiTransferLoader getInstance(Context context) {
        if (instance == null) {
            instance = new UpiTransferLoader(context);
        }
        return instance;
    }
}
