/*
 * Requests a list of user transactions and turns the JSON array reply into UserTransaction
 * objects. request() stores the listener and URL in instance fields and registers this object as
 * both Volley listeners, so the handlers below read them when the reply arrives. Parsed rows go
 * into the static SessionData2.userEntries, after which the listener hears ("FUND", "Load"), the
 * same pair FundListRequest sends. Network and parse failures become "ERROR" results and are
 * passed to CrashReporter with lastRequest.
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

public class UserListRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = UserListRequest.class.getSimpleName();

    /**
     * A new list is created for each reply and handed to SessionData2 only once it is complete or
     * known to be empty.
     */
    List<UserTransaction> userEntries;

    Context context;
    RequestQueue requestQueue;
    private static UserListRequest instance;
    private static UserSession apiContext;
    private String lastRequest = "blank";
    ResponseListener callback;

    private UserListRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's context is kept as passed, and later calls reuse that instance and its
     * UserSession.
     */
    public static UserListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserListRequest(context);
            apiContext = new UserSession(context);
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
        // 300000 ms per attempt, with Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    /**
     * Errors with a body are mapped by HTTP status, and 404, 500, 503 and 504 each have a message,
     * with everything else getting messageServerError. After the try, the failed URL and error are
     * sent to CrashReporter.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors with no server body, such as a timeout or no connection, give the listener the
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
     * "null", "" and "[]" store an empty list and give ("ELSE", "No Record Found User!"). Any
     * other body must parse as a JSON array, and every element needs all ten keys read below. One
     * missing key throws, the catch answers ("ERROR", ...), and SessionData2.userEntries keeps
     * whatever it held before.
     */
    @Override
    public void onResponse(String response) {
        try {
            userEntries = new ArrayList<UserTransaction>();

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                SessionData2.userEntries = userEntries;
                callback.onResult("ELSE", "No Record Found User!");
            } else {
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    UserTransaction  userEntry = new UserTransaction ();

                    // The key names are case-sensitive and mixed: "CREDIT" and "DEBIT" are upper
                    // case, "paymentinfo" and "tranid" are lower case, and a reply using other
                    // casing fails the whole parse.
                    userEntry.setCredit(object.getString("CREDIT"));
                    userEntry.setDebit(object.getString("DEBIT"));
                    userEntry.setUserId(object.getString("UserId"));
                    userEntry.setBalance(object.getString("Balance"));
                    userEntry.setPaymentInfo(object.getString("paymentinfo"));
                    userEntry.setTranId(object.getString("tranid"));
                    userEntry.setTimestamp(object.getString("timestamp"));
                    userEntry.setPaymentMode(object.getString("PaymentMode"));
                    userEntry.setUserName(object.getString("UserName"));
                    userEntry.setFirstName(object.getString("FirstName"));

                    userEntries.add(userEntry);
                }
                SessionData2.userEntries = userEntries;
                // The listener gets the same ("FUND", "Load") pair as FundListRequest sends, so it
                // cannot tell the two lists apart by code alone.
                callback.onResult("FUND", "Load");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.debugMode){
                Log.e(TAG, e.toString());
            }
            CrashReporter.getInstance().report(new Exception(lastRequest + " " + response));
        }

        if (AppConstants.debugMode){
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
