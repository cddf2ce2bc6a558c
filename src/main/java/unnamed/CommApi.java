/*
 * Extends ReportRequester and supplies the parse step, turning the nested group, item and slab
 * arrays into CommissionGroup, CommissionItem and SlabRange objects held in the session.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for the user's commission structure. Reply: {"statuscode":"SUCCESS","status":text,
 * "data":[{"name","items":[{"name","value","ispercent","slabs":[{"from","to","value","ispercent"}]}]}]}
 * ("ispercent" is "true" or "false") into SessionData2.commissionList, then onResult("COMM", status).
 */
public class CommApi extends ReportRequester {

    private static CommApi instance;

    private CommApi(Context context) {
        super(context);
    }

    public static CommApi getInstance(Context context) {
        if (instance == null) {
            instance = new CommApi(context);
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
        List<CommissionGroup> groups = new ArrayList<CommissionGroup>();
        // These lists are made once per parse, not per group or item: every CommissionItem
        // receives the same slab list plus its own slabCount, and every group the same item list
        // plus its item count. Example: items with 3 and 2 slabs leave five SlabRanges in the
        // list, passed to both items with counts 3 and 2.
        List<CommissionItem> allItems = new ArrayList<CommissionItem>();
        List<SlabRange> allSlabs = new ArrayList<SlabRange>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject group = data.getJSONObject(i);
            JSONArray items = group.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                // An item with no "slabs" array gets a count of 0 rather than throwing.
                JSONArray slabs = item.optJSONArray("slabs");
                int slabCount = slabs == null ? 0 : slabs.length();
                for (int k = 0; k < slabCount; k++) {
                    JSONObject slab = slabs.getJSONObject(k);
                    // Only the exact string "true" counts as a percentage; "TRUE" or "1" read as
                    // false.
                    allSlabs.add(new SlabRange(slab.getString("from"), slab.getString("to"),
                            slab.getString("value"), slab.getString("ispercent").equals("true")));
                }
                allItems.add(new CommissionItem(item.getString("name"), item.getString("value"),
                        item.getString("ispercent").equals("true"), slabCount, allSlabs));
            }
            groups.add(new CommissionGroup(group.getString("name"), items.length(), allItems));
        }
        SessionData2.commissionList = groups;
        callback.onResult("COMM", reply.getString("status"));
    }
}
