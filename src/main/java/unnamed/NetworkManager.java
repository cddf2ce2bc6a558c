/*
 * Fetches the money-transfer history through the inherited request and turns its reply into the
 * shared history list. sendRequest passes the listener, url and parameters straight to request.
 * parse reads a reply, stores its rows in SessionData2.historyList and only then calls the
 * listener, so a screen reacting to "HISTORY" can read the new rows at once.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Singleton for the money-transfer (DMR) history. Reply: {"statuscode":"SUCCESS","status":text,
 * "data":[{"id","name","acno","bank","amount","status","date","rrn"}]} into
 * SessionData2.historyList, then onResult("HISTORY", status); no rows gives onResult("ELSE",
 * "No record found!").
 */
public class NetworkManager extends ReportRequester {

    private static NetworkManager instance;

    private NetworkManager(Context context) {
        super(context);
    }

    /**
     * The first call creates the one instance with that call's context; later calls return the
     * same instance and ignore the context they pass.
     */
    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> parameter) {
        request(callback, url, parameter);
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        // When readEnvelope gives null, parse returns without storing rows or calling the
        // listener.
        if (reply == null) {
            return;
        }
        JSONArray data = reply.getJSONArray("data");
        List<DmrHistoryItem> transfers = DmrHistoryItem.listFrom(data);
        // The list is stored before the callback even when it is empty, so an empty reply clears
        // the previous history.
        SessionData2.historyList = transfers;
        if (transfers.isEmpty()) {
            callback.onResult("ELSE", "No record found!");
        } else {
            callback.onResult("HISTORY", reply.getString("status"));
        }
    }
}
