/*
 * Fetches the FOS outstanding list and stores it for the screens. parse takes the reply through
 * the inherited readEnvelope and turns its data rows into OutItem objects with readItems. It
 * stores them in SessionData2.headerItems and only then calls the listener with "OUT" or "ELSE".
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for the outstanding list of the FOS report. Reply: {"statuscode":"SUCCESS",
 * "status":text,"data":[{"id","title","subtitle","date","amount","status","description"}]} into
 * SessionData2.headerItems, then onResult("OUT", status); no rows gives onResult("ELSE",
 * "No record found!").
 */
public class OutListRequest extends ReportRequester {

    private static OutListRequest instance;

    private OutListRequest(Context context) {
        super(context);
    }

    /**
     * The first call creates the one instance with that call's context; later calls return it and
     * ignore their context.
     */
    public static OutListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OutListRequest(context);
        }
        return instance;
    }

    /** Reads rows {"id","title","subtitle","date","amount","status","description"}. */
    static List<OutItem> readItems(JSONArray data) throws Exception {
        List<OutItem> items = new ArrayList<OutItem>();
        for (int i = 0; i < data.length(); i++) {
            // Every column is read with getString, so a row missing one throws and no list is
            // returned.
            JSONObject row = data.getJSONObject(i);
            OutItem item = new OutItem();
            item.setId(row.getString("id"));
            item.setTitle(row.getString("title"));
            item.setSubtitle(row.getString("subtitle"));
            item.setDate(row.getString("date"));
            item.setAmount(row.getString("amount"));
            item.setStatus(row.getString("status"));
            item.setDescription(row.getString("description"));
            items.add(item);
        }
        return items;
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        if (reply == null) {
            // When readEnvelope gives null, parse returns without storing rows or calling the
            // listener.
            return;
        }
        List<OutItem> items = readItems(reply.getJSONArray("data"));
        // The list is stored before the callback even when it is empty, so an empty reply clears
        // the previous list.
        SessionData2.headerItems = items;
        if (items.isEmpty()) {
            callback.onResult("ELSE", "No record found!");
        } else {
            callback.onResult("OUT", reply.getString("status"));
        }
    }
}
