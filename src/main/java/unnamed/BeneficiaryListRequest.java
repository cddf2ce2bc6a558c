/*
 * A lazily created singleton over the shared DmrRequest flow; its only own step is the onList
 * hook, which rebuilds the shared beneficiary list from the reply's array.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;

/** Loads the RBL sender's beneficiaries into SessionData2.dmrBeneficiaries: "BDL0" when done. */
public class BeneficiaryListRequest extends DmrRequest {

    private static BeneficiaryListRequest instance;

    private BeneficiaryListRequest(Context context) {
        super(context);
    }

    public static BeneficiaryListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListRequest(context);
        }
        return instance;
    }

    @Override
    protected void onList(JSONArray list) throws Exception {
        // Clearing before listFrom runs means each reply replaces the old list; if listFrom
        // throws, the list is left empty.
        SessionData2.dmrBeneficiaries.clear();
        SessionData2.dmrBeneficiaries.addAll(DmrBeneficiary.listFrom(list));
    }
}
