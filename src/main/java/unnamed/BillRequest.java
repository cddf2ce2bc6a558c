/*
 * Holds one request queue and one UserSession, and sends each operator look-up through ApiRequest
 * with itself as both reply and error handler. Before calling the listener, it turns the reply
 * into shared session data. The reply's first character picks the path: an array is read strictly
 * as plans, an object leniently as a bill. Every send overwrites the held listener and
 * lastRequest, so replies are reported to whoever sent last.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton for the operator look-ups made before a payment. A bill fetch answers with one object
 * {"status":"true"|"false","customername","billnumber","billamount","billdate","billperiod",
 * "duedate","maxbillamount","message"}: it goes to SessionData2's bill lists and the listener hears
 * onResult("BILL", status). A DTH connection plan list answers with an array of {"plancode",
 * "amount","description","account","productcode"}: it goes to SessionData2.plans and the listener
 * hears onResult("PLAN", "Load"). Failures give ("ERROR", message).
 */
public class BillRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = BillRequest.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static BillRequest instance;
    /**
     * Created once, with the context of the first getInstance call, and shared by every request
     * this class sends.
     */
    private static UserSession apiContext;
    /**
     * URL of the latest send, written into crash reports; "blank" until the first send.
     */
    private String lastRequest = "blank";
    /**
     * Only one listener is kept; each send replaces it, so a reply to an earlier request still
     * queued reaches the later caller.
     */
    ResponseListener callback;

    private BillRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static BillRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BillRequest(context);
            apiContext = new UserSession(context);
        }
        return instance;
    }

    /**
     * get, from, sendRequest, request and post are aliases; each goes straight to getInstance or
     * send.
     */
    public static BillRequest get(Context context) {
        return getInstance(context);
    }

    public static BillRequest from(Context context) {
        return getInstance(context);
    }

    public void send(final ResponseListener callback, String url, Map<String, String> parameter) {
        this.callback = callback;
        ApiRequest req = new ApiRequest(apiContext, url, parameter, this, this);
        if (AppConstants.debugMode) {
            Log.e(TAG, url + parameter.toString());
        }
        lastRequest = url;
        // 300000 ms gives each attempt a five-minute timeout, with Volley's default retry count
        // and backoff.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> parameter) {
        send(callback, url, parameter);
    }

    public void request(ResponseListener callback, String url, Map<String, String> parameter) {
        send(callback, url, parameter);
    }

    public void post(ResponseListener callback, String url, Map<String, String> parameter) {
        send(callback, url, parameter);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        // With no network response, as on a timeout or lost connection, the code is 0 and the
        // reply falls to the generic server-error message.
        int statusCode = networkResponse != null ? networkResponse.statusCode : 0;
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
        CrashReporter.getInstance().log(lastRequest + " " + error);
    }

    @Override
    public void onResponse(String response) {
        try {
            // The reply is trimmed before the check, so "  [{...}]" still takes the plan path; any
            // other reply is parsed as a bill object.
            if (response.trim().startsWith("[")) {
                JSONArray array = new JSONArray(response);
                List<ConnectionPlan> plans = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ConnectionPlan plan = new ConnectionPlan();
                    // getString throws on any missing plan field, so one bad entry sends the whole
                    // reply to the catch and SessionData2.plans keeps its earlier value.
                    plan.setPlanCode(object.getString("plancode"));
                    plan.setPlanAmount(object.getString("amount"));
                    plan.setPlanDescription(object.getString("description"));
                    plan.setAccount(object.getString("account"));
                    plan.setProductCode(object.getString("productcode"));
                    plans.add(plan);
                }
                SessionData2.plans = plans;
                callback.onResult("PLAN", "Load");
            } else {
                JSONObject object = new JSONObject(response);
                BillDetail bill = new BillDetail();
                // optString yields "" for a missing field, so a reply carrying only status and
                // message still builds a bill, with empty fields.
                bill.setCustomerName(object.optString("customername"));
                bill.setBillNumber(object.optString("billnumber"));
                bill.setBillAmount(object.optString("billamount"));
                bill.setBillDate(object.optString("billdate"));
                bill.setBillPeriod(object.optString("billperiod"));
                bill.setDueDate(object.optString("duedate"));
                bill.setMaxBillAmount(object.optString("maxbillamount"));
                bill.setMessage(object.optString("message"));
                List<BillDetail> bills = new ArrayList<>();
                bills.add(bill);
                // All four session fields receive the same one-element list, so a change made
                // through any of them shows in the others.
                SessionData2.bills = bills;
                SessionData2.billDetails = bills;
                SessionData2.biGet = bills;
                SessionData2.billResponses = bills;
                // status is read strictly and only after the bills are stored: without it, the
                // session keeps the new bill while the listener hears ERROR.
                callback.onResult("BILL", object.getString("status"));
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().log(lastRequest + " " + response);
        }
        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
