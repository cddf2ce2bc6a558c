/*
 * Fetches transaction history, filters it and hands the rows to the app as ApiEvent objects.
 * request() stores the listener and URL in instance fields and queues an ApiRequest that calls
 * back into this object, so the handlers below read those fields when the reply arrives. A reply
 * is a JSON object whose statuscode decides the outcome. On SUCCESS, the rows inside data become
 * ApiEvents that are kept in the static SessionData2.historyEntries, and the listener hears
 * ("HISTORY", "History Load") or ("ELSE", ...) when nothing remains. Network failures and
 * unparsable bodies reach the listener as "ERROR" and are reported to CrashReporter along with
 * lastRequest.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = HistoryRequest.class.getSimpleName();

    /**
     * Rebuilt on each reply before any parsing, so a failed parse leaves a partly filled list here
     * while SessionData2 still holds the previous one.
     */
    List<ApiEvent> historyEntries;

    Context context;
    RequestQueue requestQueue;
    private static HistoryRequest instance;
    private static UserSession apiContext;
    private String lastRequest = "blank";
    ResponseListener callback;

    private HistoryRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is stored; later calls get the same instance and
     * UserSession whatever they pass.
     */
    public static HistoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryRequest(context.getApplicationContext());
            apiContext = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the listener in the shared field and registers this object as both reply handlers.
     * The timeout is 300000 ms with Volley's default retry count and backoff.
     */
    public void request(final ResponseListener callback, String url, Map<String, String> parameter) {
        this.callback = callback;
        ApiRequest req = new ApiRequest(apiContext, url, parameter, this, this);
        if (AppConstants.debugMode){
            Log.e(TAG, url.toString() + parameter.toString());
        }
        lastRequest = url.toString();
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    /**
     * Same mapping as the other request classes: with a server body, 404, 500, 503 and 504 choose
     * specific messages, and anything else gets messageServerError. After the try, the URL and
     * error text are always sent to CrashReporter, unless the catch's own listener call throws.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors with no server body, such as timeouts or no connection, reach the
            // listener with the generic server error message.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                if (statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.messageNotFound);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.messageInternalError);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.messageMaintenance);
                } else if (statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.messageGatewayTimeout);
                } else {
                    callback.onResult("ERROR", AppConstants.messageServerError);
                }

                if (AppConstants.debugMode){
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.messageServerError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.messageServerError);
        }
        CrashReporter.getInstance().report(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * The bodies "null", "", "{}" and "[]" end as ("ELSE", "No record found!") without touching
     * SessionData2. Unlike FundListRequest, an empty reply therefore leaves the earlier history in
     * place.
     */
    @Override
    public void onResponse(String response) {
        try {
            historyEntries = new ArrayList<ApiEvent>();
            String statuscode;
            String status;

            if (response.equals("null") || response.equals("") || response.equals("{}") || response.equals("[]")) {
                callback.onResult("ELSE", "No record found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // A missing statuscode or status becomes "" instead of throwing. For example,
                // {"msg":"x"} takes the non-SUCCESS branch and gives the listener ("", "").
                if (jsonObject.has("statuscode")){
                    statuscode = jsonObject.getString("statuscode");
                }else{
                    statuscode = "";
                }

                if (jsonObject.has("status")){
                    status = jsonObject.getString("status");
                }else{
                    status = "";
                }

                if (statuscode.equals("SUCCESS")) {
                    String data;
                    // A SUCCESS reply without data is treated as the empty array "[]", so it ends
                    // as ("ELSE", "No record found!").
                    if (jsonObject.has("data")) {
                        data = jsonObject.getString("data");
                    }else{
                        data = "[]";
                    }

                    // data is read as text and parsed again as an array; the element at each index
                    // must be a JSON object.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Opening-balance and ADDBAL rows are left out of the history
                        if (object.getString("status").equals("OPENING BAL") || object.getString("status").equals("ADDBAL")) {
                            continue;
                        }
                        // Each kept row must carry all eleven keys read below. A single missing
                        // key throws, which abandons the whole list and sends ("ERROR", ...).
                        ApiEvent apiEvent = new ApiEvent();
                        apiEvent.setSummary(object.getString("summary"));
                        apiEvent.setDeduction(object.getString("deduction"));
                        apiEvent.setAmount(object.getString("amt"));
                        apiEvent.setBalance(object.getString("balance"));
                        apiEvent.setStatus(object.getString("status"));
                        apiEvent.setTimestamp(object.getString("timestamp"));
                        apiEvent.setIsRefundRequest(object.getString("isrefundrequest"));
                        apiEvent.setIsRefundProcessed(object.getString("isrefundprocessed"));
                        apiEvent.setOpName(object.getString("opname"));
                        apiEvent.setMn(object.getString("mn"));
                        apiEvent.setTranId(object.getString("tranid"));

                        historyEntries.add(apiEvent);
                    }

                    // If rows exist but all of them were skipped by the status filter, the list is
                    // empty and the listener gets ("ELSE", ...), yet an empty list is still
                    // stored.
                    if (historyEntries.size() > 0) {
                        SessionData2.historyEntries = historyEntries;
                        callback.onResult("HISTORY", "History Load");
                    } else {
                        SessionData2.historyEntries = historyEntries;
                        callback.onResult("ELSE", "No record found!");
                    }

                } else {
                    // For a non-SUCCESS code, an empty list replaces any earlier history, and the
                    // server's code and text go to the listener unchanged.
                    SessionData2.historyEntries = historyEntries;
                    callback.onResult(statuscode, status);
                }
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().report(new Exception(lastRequest + " " + response));
            if (AppConstants.debugMode){
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.debugMode){
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
