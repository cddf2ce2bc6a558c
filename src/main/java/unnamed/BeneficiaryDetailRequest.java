package unnamed;

import android.content.Context;

/**
 * Loads the SPaisa sender's details (card balance, transfer limit) into the session: "0" when done.
 */
public class BeneficiaryDetailRequest extends DmrRequest {

    private static BeneficiaryDetailRequest instance;

    private BeneficiaryDetailRequest(Context context) {
        super(context);
    }

    public static BeneficiaryDetailRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryDetailRequest(context);
        }
        return instance;
    }
}
