/*
 * A lazily created singleton over the shared DmrRequest flow whose one override, onList, rebuilds
 * the shared beneficiary list from the reply's array.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;

/** Loads the SPaisa sender's beneficiaries into SessionData2.dmrBeneficiaries: "0" when done. */
public class BeneficiaryRequest extends DmrRequest {

    private static BeneficiaryRequest instance;

    private BeneficiaryRequest(Context context) {
        super(context);
    }

    public static BeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryRequest(context);
        }
        return instance;
    }

    @Override
    protected void onList(JSONArray list) throws Exception {
        // The list is emptied before listFrom runs, so a reply replaces rather than extends it,
        // and a throwing listFrom leaves it empty.
        SessionData2.dmrBeneficiaries.clear();
        SessionData2.dmrBeneficiaries.addAll(DmrBeneficiary.listFrom(list));
    }
}
