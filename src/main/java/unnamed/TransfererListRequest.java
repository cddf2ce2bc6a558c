package unnamed;

import android.content.Context;

/**
 * Loads the RBL sender (transferer) details into the session: "BDL0" loaded, "RGH0"/"RGH1" not
 * found.
 */
public class TransfererListRequest extends DmrRequest {

    private static TransfererListRequest instance;

    private TransfererListRequest(Context context) {
        super(context);
    }

    public static TransfererListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransfererListRequest(context);
        }
        return instance;
    }
}
