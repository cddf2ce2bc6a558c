/*
 * Parses the downline status report from the reply body. It stores the eight totals in
 * SessionData2.todayReportDetail before telling the listener RPD, so a listener that reads that
 * field on RPD sees the new values.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Singleton for the status report of the downline's transactions. Reply: {"statuscode":"SUCCESS",
 * "status":text,"data":{"successcount","successamount","failedcount","failedamount",
 * "pendingcount","pendingamount","refundcount","refundamount"}} into
 * SessionData2.todayReportDetail, then onResult("RPD", status).
 */
public class TodayReportDetailRequest extends ReportRequester {

    private static TodayReportDetailRequest instance;

    private TodayReportDetailRequest(Context context) {
        super(context);
    }

    public static TodayReportDetailRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TodayReportDetailRequest(context);
        }
        return instance;
    }

    @Override
    protected void parse(String response) throws Exception {
        JSONObject reply = readEnvelope(response);
        // A null envelope ends parsing here; this method then neither stores totals nor calls the
        // listener.
        if (reply == null) {
            return;
        }
        // getJSONObject and getString throw when a key is missing, which leaves the previous
        // totals in place; parse declares Exception so its caller handles the failure.
        JSONObject data = reply.getJSONObject("data");
        SessionData2.todayReportDetail = new TodayReportDetail(
                data.getString("successcount"), data.getString("successamount"),
                data.getString("failedcount"), data.getString("failedamount"),
                data.getString("pendingcount"), data.getString("pendingamount"),
                data.getString("refundcount"), data.getString("refundamount"));
        callback.onResult("RPD", reply.getString("status"));
    }
}
