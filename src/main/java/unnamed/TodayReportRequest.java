/*
 * Parses the user's own status report from the reply body. It stores the totals, together with the
 * envelope's status text, in SessionData2.todayReport before telling the listener RPM.
 * SummaryReportFragment depends on that order, because it reads the field on RPM.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Singleton for the status report of the user's own transactions. Reply: {"statuscode":"SUCCESS",
 * "status":text,"data":{"successcount","successamount","failedcount","failedamount",
 * "pendingcount","pendingamount","refundcount","refundamount"}} into SessionData2.todayReport,
 * then onResult("RPM", status).
 */
public class TodayReportRequest extends ReportRequester {

    private static TodayReportRequest instance;

    private TodayReportRequest(Context context) {
        super(context);
    }

    public static TodayReportRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TodayReportRequest(context);
        }
        return instance;
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        // A null envelope stops parsing here; nothing is stored and this method does not call the
        // listener.
        if (reply == null) {
            return;
        }
        JSONObject data = reply.getJSONObject("data");
        // The envelope's status text is stored as the report's status line and also passed with
        // RPM. A missing data key throws before the stored report is replaced.
        SessionData2.todayReport = new TodayReport(reply.getString("status"),
                data.getString("successcount"), data.getString("successamount"),
                data.getString("failedcount"), data.getString("failedamount"),
                data.getString("pendingcount"), data.getString("pendingamount"),
                data.getString("refundcount"), data.getString("refundamount"));
        callback.onResult("RPM", reply.getString("status"));
    }
}
