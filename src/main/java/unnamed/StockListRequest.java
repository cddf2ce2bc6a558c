package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/**
 * Singleton for the stock list of the FOS report. Reply: {"statuscode":"SUCCESS","status":text,
 * "data":[{"id","title","subtitle","date","amount","status","description"}]} into
 * SessionData2.outList, then onResult("STOCK", status); no rows gives onResult("ELSE",
 * "No record found!").
 */
public class StockListRequest extends ReportRequester {

    private static StockListRequest instance;

    private StockListRequest(Context context) {
        super(context);
    }

    public static StockListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new StockListRequest(context);
        }
        return instance;
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        if (reply == null) {
            return;
        }
        List<OutItem> items = OutListRequest.readItems(reply.getJSONArray("data"));
        SessionData2.outList = items;
        if (items.isEmpty()) {
            callback.onResult("ELSE", "No record found!");
        } else {
            callback.onResult("STOCK", reply.getString("status"));
        }
    }
}
