/*
 * Supplies the DMR requester's onList hook. The reply's array is parsed into bank items, which
 * replace AppData2.searchBankList. One instance is kept.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;

/** Searches the bank list; the rows replace AppData2.searchBankList and "0" is reported. */
public class ApiRequester extends DmrRequest {

    private static ApiRequester instance;

    private ApiRequester(Context context) {
        super(context);
    }

    public static ApiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequester(context);
        }
        return instance;
    }

    @Override
    protected void onList(JSONArray list) throws Exception {
        // Assigns a new list rather than refilling the old one, so an adapter still holding the
        // previous list keeps showing those rows.
        AppData2.searchBankList = BankItem.listFrom(list);
    }
}
