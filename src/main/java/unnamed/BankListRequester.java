/*
 * Fetches the bank list through one shared instance that queues an ApiRequest and handles both
 * outcomes itself. A successful reply is parsed into BankModel objects, published to
 * BankCache.banks and reported as "LOAD"; every failure path reports "ERROR" with a message. Each
 * request call rewrites the listener and lastRequestKey fields, so replies and crash-log entries
 * refer to the most recent call. getInstance must run before request, because it also builds the
 * static UserSession that each ApiRequest receives.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankListRequester implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = BankListRequester.class.getSimpleName();
    /**
     * Shared by the whole process and created by the first getInstance call.
     */
    private static BankListRequester instance;
    Context context;
    RequestQueue requestQueue;
    private static UserSession prefs;
    ResponseListener listener;
    List<BankModel> banks;
    /**
     * URL of the latest request, prefixed to every crash-log entry; it is "blank" until the first
     * request.
     */
    private String lastRequestKey = "blank";

    private BankListRequester(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's context is kept, both in the instance and in the static UserSession;
     * later calls ignore their argument.
     */
    public static BankListRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BankListRequester(context);
            prefs = new UserSession(context);
        }
        return instance;
    }

    /**
     * Makes the given listener the target for replies, then queues an ApiRequest whose success and
     * error callbacks are this object.
     */
    public void request(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        ApiRequest request = new ApiRequest(prefs, url, params, this, this);
        if (AppConstants.debugMode) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequestKey = url.toString();
        // Volley's DefaultRetryPolicy with one retry and backoff multiplier 1 doubles the timeout
        // on retry: the first attempt waits 300000 ms (five minutes), the retry 600000 ms.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * The listener is told the status-specific message when the error carries a response with a
     * body. Errors without one get the generic server message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                int statusCode = 0;
                if (response != null) {
                    statusCode = response.statusCode;
                }
                // Example: a 503 with a body gives messageMaintenance; a 502 falls to the last
                // branch and gives messageServerError.
                if (statusCode == 404) {
                    listener.onResult("ERROR", AppConstants.messageNotFound);
                } else if (statusCode == 500) {
                    listener.onResult("ERROR", AppConstants.messageInternalError);
                } else if (statusCode == 503) {
                    listener.onResult("ERROR", AppConstants.messageMaintenance);
                } else if (statusCode == 504) {
                    listener.onResult("ERROR", AppConstants.messageGatewayTimeout);
                } else {
                    listener.onResult("ERROR", AppConstants.messageServerError);
                }

                if (AppConstants.debugMode) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", AppConstants.messageServerError);
            }
        }catch (Exception e){
            // If a listener call above throws, the listener is told once more with the generic
            // server message.
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.messageServerError);
        }
        // Runs on every error path after the listener is told, and records the latest request URL
        // with the error text.
        CrashReporter.getInstance().log(new Exception(lastRequestKey+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Only a "TXN" statuscode replaces BankCache.banks, with this list.
            banks = new ArrayList<>();
            // A malformed body or a missing key throws, and the catch below reports "ERROR".
            JSONObject obj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ERROR", "Something wrong happening!!");
            } else {
                String statusCode = obj.getString("statuscode");
                String status = obj.getString("status");
                if (statusCode.equals("TXN")) {
                    // Android's getString turns a nested array into its JSON text, which JSONArray
                    // re-parses here, so data may be an array or a string holding one.
                    JSONArray dataArray = new JSONArray(obj.getString("data"));
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObj = dataArray.getJSONObject(i);
                        BankModel bank = new BankModel();
                        // Every key is required. One missing key in any entry aborts the whole
                        // parse, and because BankCache.banks is assigned only after the loop, a
                        // failed parse leaves the previous cache untouched.
                        bank.setId(dataObj.getString("id"));
                        bank.setBankName(dataObj.getString("bank_name"));
                        bank.setImpsEnabled(dataObj.getString("imps_enabled"));
                        bank.setAepsEnabled(dataObj.getString("aeps_enabled"));
                        bank.setBankSortName(dataObj.getString("bank_sort_name"));
                        bank.setBranchIfsc(dataObj.getString("branch_ifsc"));
                        bank.setIfscAlias(dataObj.getString("ifsc_alias"));
                        bank.setBankIin(dataObj.getString("bank_iin"));
                        bank.setDown(dataObj.getString("is_down"));

                        banks.add(bank);
                    }
                    BankCache.banks = banks;
                    // The result is sent as "LOAD" with the server's status text as the message.
                    listener.onResult("LOAD", status);
                } else {
                    // A non-TXN reply is reported as ERROR with the server's status text, and the
                    // cache is left as it was.
                    listener.onResult("ERROR", status);
                }
            }
        } catch (Exception e) {
            // A parse failure reports a fixed message and logs the raw response with the request
            // URL.
            listener.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().log(new Exception(lastRequestKey+" "+response));
            if (AppConstants.debugMode) {
                Log.e(TAG, e.toString());
            }
        }
        // In debug mode the raw response is logged on every path, after the listener has run.
        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
