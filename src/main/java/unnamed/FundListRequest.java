/*
 * Sends a fund-list request through the shared Volley queue and turns the reply into FundEntry
 * objects for the rest of the app. request() stores the listener in callback, records the URL in
 * lastRequest and queues an ApiRequest whose success and error listener is this object, so
 * onResponse or onErrorResponse later reads those same fields. Parsed rows are placed in the
 * static SessionData2.fundEntries before the listener hears ("FUND", "Load"). Failures reach the
 * listener as "ERROR" with a message and are passed to CrashReporter together with lastRequest.
 * One instance serves all callers, so a reply goes to whatever listener the latest request()
 * stored.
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

public class FundListRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = FundListRequest.class.getSimpleName();

    /**
     * Replaced by a fresh list on each reply, so this class never changes a list it has already
     * handed to SessionData2.
     */
    List<FundEntry> fundEntries;

    Context context;
    RequestQueue requestQueue;
    private static FundListRequest instance;
    private static UserSession apiContext;
    /**
     * URL of the most recent request(), put into every crash report by both reply handlers; it
     * reads "blank" until the first request.
     */
    private String lastRequest = "blank";
    ResponseListener callback;

    private FundListRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's application context is kept; later calls ignore their argument and reuse
     * the same instance and UserSession.
     */
    public static FundListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new FundListRequest(context.getApplicationContext());
            apiContext = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> parameter) {
        this.callback = callback;
        ApiRequest req = new ApiRequest(apiContext, url, parameter, this, this);
        if (AppConstants.debugMode){
            Log.e(TAG, url.toString() + parameter.toString());
        }
        lastRequest = url.toString();
        // The 300000 ms timeout is combined with Volley's default of one retry and a backoff
        // multiplier of 1, so a timed-out first attempt is retried once with a limit of 300000 +
        // 300000 × 1 = 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    /**
     * With a server body, the HTTP status chooses the message: 404, 500, 503 and 504 each have
     * their own, and anything else, such as 401, gets messageServerError. If the listener throws
     * while being told, the catch sends it a second ERROR result. Afterwards the URL and the error
     * text go to CrashReporter.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no server body, as on a timeout or lost connection, the listener hears the
            // general server error message.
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
     * The bodies "null", "" and "[]" count as no records: an empty list is stored and the listener
     * gets ("ELSE", ...). Any other body must be a JSON array of objects that each carry all nine
     * keys read below. A missing key or a non-array body throws, and the catch sends ("ERROR",
     * ...) and reports the raw body. In that case SessionData2.fundEntries keeps its previous
     * list, because it is only assigned after the loop. A body such as "[ ]" with a space is
     * parsed, yields an empty list and still reports ("FUND", "Load").
     */
    @Override
    public void onResponse(String response) {
        try {
            fundEntries = new ArrayList<FundEntry>();

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                SessionData2.fundEntries = fundEntries;
                callback.onResult("ELSE", "No Record Found User!");
            } else {
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    FundEntry fundEntry = new FundEntry();

                    fundEntry.setCredit(object.getString("CREDIT"));
                    fundEntry.setDebit(object.getString("DEBIT"));
                    fundEntry.setUserId(object.getString("UserId"));
                    fundEntry.setBalance(object.getString("Balance"));
                    fundEntry.setPaymentInfo(object.getString("paymentinfo"));
                    fundEntry.setTranId(object.getString("tranid"));
                    fundEntry.setTimestamp(object.getString("timestamp"));
                    fundEntry.setPaymentMode(object.getString("PaymentMode"));
                    fundEntry.setPaymentBy(object.getString("paymentby"));

                    fundEntries.add(fundEntry);
                }
                SessionData2.fundEntries = fundEntries;
                callback.onResult("FUND", "Load");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.debugMode){
                Log.e(TAG, e.toString());
            }
            CrashReporter.getInstance().report(new Exception(lastRequest + " " + response));
        }

        // Runs after both the success and the failure path, so in debug mode every reply body is
        // logged.
        if (AppConstants.debugMode){
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
