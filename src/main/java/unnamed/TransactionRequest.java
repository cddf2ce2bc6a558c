/*
 * Turns the reply's data array into TransactionItem objects and stores them in
 * SessionData2.transactions before telling the listener. A non-empty list gives TRANS with the
 * envelope's status; an empty list gives ELSE with "No record found!". A null envelope ends
 * parsing without either call.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for the look-up of transactions by id. Reply: {"statuscode":"SUCCESS","status":text,
 * "data":[{"id","title","name","status","amount","date","info","detail"}]} into
 * SessionData2.transactions, then onResult("TRANS", status); no rows gives onResult("ELSE",
 * "No record found!").
 */
public class TransactionRequest extends ReportRequester {

    private static TransactionRequest instance;

    private TransactionRequest(Context context) {
        super(context);
    }

    public static TransactionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionRequest(context);
        }
        return instance;
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        if (reply == null) {
            return;
        }
        JSONArray data = reply.getJSONArray("data");
        List<TransactionItem> transactions = new ArrayList<TransactionItem>();
        // Every row needs all eight keys. A missing key throws before the shared list is replaced,
        // so the previous transactions stay.
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            transactions.add(new TransactionItem(row.getString("id"), row.getString("title"), row.getString("name"),
                    row.getString("status"), row.getString("amount"), row.getString("date"),
                    row.getString("info"), row.getString("detail")));
        }
        // The list is stored even when empty, so after ELSE the shared list is empty rather than
        // the previous results.
        SessionData2.transactions = transactions;
        if (transactions.isEmpty()) {
            callback.onResult("ELSE", "No record found!");
        } else {
            callback.onResult("TRANS", reply.getString("status"));
        }
    }
}
