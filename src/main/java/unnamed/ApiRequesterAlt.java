/*
 * Supplies the DMR requester's onList hook. The reply's array is parsed into bank items, which
 * replace AppData2.bankList. One instance is kept.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;

/** Loads the bank list; the rows replace AppData2.bankList and "TD" is reported. */
public class ApiRequesterAlt extends DmrRequest {

    private static ApiRequesterAlt instance;

    private ApiRequesterAlt(Context context) {
        super(context);
    }

    public static ApiRequesterAlt getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequesterAlt(context);
        }
        return instance;
    }

    @Override
    protected void onList(JSONArray list) throws Exception {
        // A fresh list is assigned, so anything still holding the old reference, such as an
        // existing BankListAdapter, keeps the old rows.
        AppData2.bankList = BankItem.listFrom(list);
    }
}
