/*
 * Supplies the DMR requester's onList hook. The reply's JSON array becomes history items, which
 * replace the contents of the shared history list in place. getInstance keeps one instance, built
 * from the first context it is given.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;

import java.util.List;

/**
 * Loads the InstantPay transfer history into BankCache.dmrHistoryList: "IPAYH0" rows, "IPAYH1"
 * none.
 */
public class ApiClient extends DmrRequest {

    private static ApiClient instance;

    private ApiClient(Context context) {
        super(context);
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    @Override
    protected void onList(JSONArray list) throws Exception {
        // Rows are parsed before the list is cleared, so a row that fails to parse throws out of
        // onList and leaves the previous history untouched.
        List<DmrHistoryItem> rows = DmrHistoryItem.listFrom(list);
        // Clearing and refilling the same list object, instead of assigning a new one, keeps
        // BankCache.recyclerBanks (which points at this same list) showing the new rows.
        BankCache.dmrHistoryList.clear();
        BankCache.dmrHistoryList.addAll(rows);
    }
}
