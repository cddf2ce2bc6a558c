/*
 * Extends ReportRequester and supplies only the parse step: it reads the checked reply, builds
 * CashBackItems from its data array, stores them in the session and reports the outcome.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton for the cashback offers. Reply: {"statuscode":"SUCCESS","status":text,
 * "data":[{"category","title","value","validity","detail"}]} into SessionData2.cashBackList, then
 * onResult("WIN", status); no offers gives onResult("ELSE", "No offers found!").
 */
public class CashBackRequester extends ReportRequester {

    private static CashBackRequester instance;

    private CashBackRequester(Context context) {
        super(context);
    }

    public static CashBackRequester getInstance(Context context) {
        if (instance == null) {
            instance = new CashBackRequester(context);
        }
        return instance;
    }

    /**
     * Lets callers use send; it passes straight to the inherited request.
     */
    public void send(ResponseListener callback, String url, Map<String, String> parameter) {
        request(callback, url, parameter);
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        // A null envelope ends parsing here, with cashBackList left as it was.
        if (reply == null) {
            return;
        }
        JSONArray data = reply.getJSONArray("data");
        List<CashBackItem> offers = new ArrayList<CashBackItem>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            // Every field is read strictly, so one row missing, say, "validity" throws and leaves
            // the stored offers unchanged, since the list is assigned after the loop.
            offers.add(new CashBackItem(row.getString("category"), row.getString("title"), row.getString("value"),
                    row.getString("validity"), row.getString("detail")));
        }
        // The list is stored even when empty, so "data":[] clears earlier offers before ELSE is
        // reported.
        SessionData2.cashBackList = offers;
        if (offers.isEmpty()) {
            callback.onResult("ELSE", "No offers found!");
        } else {
            callback.onResult("WIN", reply.getString("status"));
        }
    }
}
