package unnamed;

import android.content.Context;

/**
 * Asks the server to send an SPaisa sender's OTP again ("RESEND" when sent), and loads the queued
 * recharges of QRechargeActivity ("QUE"): a reply's "list" rows ({"title", "info", "date"})
 * replace SessionData2.rechargeList.
 */
public class RechargeRequest extends DmrRequest {

    private static RechargeRequest instance;

    private RechargeRequest(Context context) {
        super(context);
    }

    public static RechargeRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeRequest(context);
        }
        return instance;
    }

    /**
     * The recharge list (QRechargeActivity, reply code "QUE"): each row {title, info, date}
     * goes to SessionData2.rechargeList.
     */
    @Override
    protected void onList(org.json.JSONArray list) throws Exception {
        java.util.List<SearchItem> items = new java.util.ArrayList<SearchItem>();
        for (int i = 0; i < list.length(); i++) {
            org.json.JSONObject row = list.getJSONObject(i);
            SearchItem item = new SearchItem();
            item.setTitle(row.getString("title"));
            item.setInfo(row.getString("info"));
            item.setDate(row.getString("date"));
            items.add(item);
        }
        SessionData2.rechargeList = items;
    }
}
