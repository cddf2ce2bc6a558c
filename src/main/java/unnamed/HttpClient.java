/*
 * Parses the reply for one statement and leaves the sending to ReportRequester. post hands the
 * call to the inherited request, and parse reads the envelope, builds WalletEntry rows and stores
 * them before telling the listener.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton for the wallet-to-wallet statement. Reply: {"statuscode":"SUCCESS","status":text,
 * "data":[{"tranid","name","mobile","amount","type","balance","remark","timestamp"}]} into
 * SessionData2.walletEntries, then onResult("W2W", status); no rows gives onResult("ELSE",
 * "No record found!").
 */
public class HttpClient extends ReportRequester {

    private static HttpClient instance;

    private HttpClient(Context context) {
        super(context);
    }

    public static HttpClient getInstance(Context context) {
        // Built once with the first caller's context; contexts passed later are ignored.
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    public void post(ResponseListener callback, String url, Map<String, String> parameter) {
        request(callback, url, parameter);
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        // When there is no envelope, parse returns without calling the listener itself.
        if (reply == null) {
            return;
        }
        JSONArray data = reply.getJSONArray("data");
        List<WalletEntry> entries = new ArrayList<WalletEntry>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            // Every key is read with getString, so a row missing any key throws, and the exception
            // leaves parse before anything is stored.
            entries.add(new WalletEntry(row.getString("tranid"), row.getString("name"), row.getString("mobile"),
                    row.getString("amount"), row.getString("type"), row.getString("balance"),
                    row.getString("remark"), row.getString("timestamp")));
        }
        // Set even when empty, so a reply with no rows clears the earlier list.
        SessionData2.walletEntries = entries;
        if (entries.isEmpty()) {
            callback.onResult("ELSE", "No record found!");
        } else {
            callback.onResult("W2W", reply.getString("status"));
        }
    }
}
