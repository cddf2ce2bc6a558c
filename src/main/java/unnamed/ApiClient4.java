package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton for the outstanding-details requests and the collect request that goes with them. A
 * details reply {"statuscode":"SUCCESS","status":text,"summary":{"first","second","third"},
 * "data":[row, ...]} (rows as OutRecord / DownlineOutRecord read them) fills SessionData2's out
 * summary and record lists and gives onResult("OUTD", status). A collect reply
 * {"statuscode":"SUCCESS","status":text} without data gives onResult("COLLECT", status).
 */
public class ApiClient4 extends ReportRequester {

    private static ApiClient4 instance;

    private ApiClient4(Context context) {
        super(context);
    }

    public static ApiClient4 getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient4(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> parameter) {
        request(callback, url, parameter);
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        if (reply == null) {
            return;
        }
        if (!reply.has("data")) {
            callback.onResult("COLLECT", reply.getString("status"));
            return;
        }
        JSONObject summary = reply.getJSONObject("summary");
        OutSummary outSummary = new OutSummary(summary.getString("first"), summary.getString("second"),
                summary.getString("third"));
        JSONArray data = reply.getJSONArray("data");
        List<OutRecord> records = new ArrayList<OutRecord>();
        List<DownlineOutRecord> downlineRecords = new ArrayList<DownlineOutRecord>();
        for (int i = 0; i < data.length(); i++) {
            records.add(new OutRecord(data.getJSONObject(i)));
            downlineRecords.add(new DownlineOutRecord(data.getJSONObject(i)));
        }
        SessionData2.outSummary = outSummary;
        SessionData2.summary = outSummary;
        SessionData2.downlineOutSummary = outSummary;
        SessionData2.outDetails = records;
        SessionData2.groupItems = records;
        SessionData2.downlineOutDetails = downlineRecords;
        callback.onResult("OUTD", reply.getString("status"));
    }
}
