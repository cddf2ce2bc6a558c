/*
 * Fetches a JSON array of account entries over Volley and turns it into BeneficiaryAccount
 * objects. getInstance creates one shared instance. sendRequest stores the caller's
 * ResponseListener and queues an ApiRequest with this object as both listeners, and Volley later
 * calls onResponse or onErrorResponse. onResponse replaces AppData.accounts when it parses a list,
 * and reports to the stored callback with a status word ("LIST", "ELSE" or "ERROR") and a message.
 * Failures also go to CrashReporter, tagged with the last URI.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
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

public class AccountListFetcher implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = AccountListFetcher.class.getSimpleName();
    /**
     * A single instance for the whole process, so the callback and lastRequestKey fields are
     * shared by every request made through it; each sendRequest replaces the values the earlier
     * request set.
     */
    private static AccountListFetcher instance;
    private static UserSession dbHelper;

    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;

    /**
     * URI of the most recent sendRequest, put in front of every crash report; it stays "blank"
     * until the first request.
     */
    private String lastRequestKey = "blank";
    List<BeneficiaryAccount> items;

    private AccountListFetcher(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's context is kept, for both the request queue and dbHelper; later calls
     * return the same object and ignore their argument.
     */
    public static AccountListFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new AccountListFetcher(context);
            dbHelper = new UserSession(context);
        }

        return instance;
    }

    /**
     * The callback must be set here before any reply arrives, because both listener methods call
     * it without a null check.
     */
    public void sendRequest(ResponseListener callback, String uri, Map<String, String> params) {
        this.callback = callback;

        ApiRequest apiRequest = new ApiRequest(dbHelper, uri, params, this, this);

        if (AppConstants.debugMode) {
            Log.e(TAG, uri.toString() + params.toString());
        }

        lastRequestKey = uri.toString();

        // 300000 ms first timeout, one retry, multiplier 1.0: Volley adds timeout × multiplier on
        // the retry, so the second attempt waits 600000 ms.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(apiRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any error Volley delivers, such as a timeout after the retry, reaches the callback as
        // ERROR with this same message whatever the cause.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.debugMode) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        CrashReporter.getInstance().logException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list on each reply, so a reply of "[]" publishes an empty list rather than
            // the previous one.
            items = new ArrayList();
            // "null", the empty string and "[]" count as no data; any other body must parse as a
            // JSON array or the catch reports ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONArray resultArray = new JSONArray(response);

                for (int i = 0; i < resultArray.length(); i++) {
                    // getString throws if any of the eight keys is missing, which jumps to the
                    // catch; AppData.accounts is assigned only after the loop, so one bad item
                    // leaves the old list in place.
                    JSONObject object = resultArray.getJSONObject(i);
                    BeneficiaryAccount m = new BeneficiaryAccount();
                    m.setAccountName(object.getString(AppConstants.keyAccountName));
                    m.setAccountNumber(object.getString(AppConstants.keyAccountNumber));
                    m.setIfscCode(object.getString(AppConstants.keyIfsc));

                    m.setAmount(object.getString("amt"));
                    m.setYourCost(object.getString("yourcost"));
                    m.setStatus(object.getString("status"));
                    m.setRrn(object.getString("rrn"));
                    m.setTimestamp(object.getString("timestamp"));
                    items.add(m);
                }

                AppData.accounts = items;
                callback.onResult("LIST", "Load");
            } else {
                // An empty array is still a valid list: the accounts become empty and the callback
                // gets LIST, while "null" or "" give ELSE and a crash report.
                if (response.equals("[]")) {
                    AppData.accounts = items;
                    callback.onResult("LIST", "Server not Responding!");
                } else {
                    callback.onResult("ELSE", "Server not Responding!");
                    CrashReporter.getInstance().logException(new Exception(lastRequestKey + " " + response));
                }
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().logException(new Exception(lastRequestKey + " " + response));
            if (AppConstants.debugMode) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
