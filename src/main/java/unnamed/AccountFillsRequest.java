/*
 * Posts the fill-summary parameters through the ReportRequester base and parses the reply in
 * parse. Each row of the data array becomes an AccountFill, and the whole list replaces
 * SessionData2.accountFillsList. The callback then gets "PAYMENT" with the reply status, or "ELSE"
 * with a fixed message when the array is empty.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton for the DMR account fills (fill stock summary). Reply: {"statuscode":"SUCCESS",
 * "status":text,"data":[{"tranid","amount","mode","reference","status","remark","timestamp"}]}
 * into SessionData2.accountFillsList, then onResult("PAYMENT", status); no rows gives
 * onResult("ELSE", "No record found!").
 */
public class AccountFillsRequest extends ReportRequester {

    /**
     * Created on first use with the context passed at that time; later calls reuse it and ignore
     * their context.
     */
    private static AccountFillsRequest instance;

    private AccountFillsRequest(Context context) {
        super(context);
    }

    public static AccountFillsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AccountFillsRequest(context);
        }
        return instance;
    }

    public void post(ResponseListener callback, String url, Map<String, String> parameter) {
        // Passes straight through to the base request with no extra handling.
        request(callback, url, parameter);
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        // A null envelope ends parsing without any callback and leaves the stored list unchanged.
        if (reply == null) {
            return;
        }
        JSONArray data = reply.getJSONArray("data");
        List<AccountFill> fills = new ArrayList<AccountFill>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            // Each key is read with getString, so a row missing any of the seven keys throws
            // JSONException and parsing stops before the list is stored.
            fills.add(new AccountFill(row.getString("tranid"), row.getString("amount"), row.getString("mode"),
                    row.getString("reference"), row.getString("status"), row.getString("remark"),
                    row.getString("timestamp")));
        }
        // Stored even when empty, so an empty reply clears fills from an earlier request before
        // the callback runs.
        SessionData2.accountFillsList = fills;
        if (fills.isEmpty()) {
            callback.onResult("ELSE", "No record found!");
        } else {
            callback.onResult("PAYMENT", reply.getString("status"));
        }
    }
}
