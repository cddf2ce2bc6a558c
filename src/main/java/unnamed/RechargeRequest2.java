/*
 * Posts a payment once and turns the reply into a RechargeResponse for a BillResponseListener.
 * send stores the listener and queues an ApiRequest with anonymous handlers. Each handler first
 * puts back the listener captured for its own call, then runs this class's onResponse or
 * onErrorResponse. So each reply reaches the listener of the call that sent it, even if a later
 * send replaced the field in between. get and from are aliases of getInstance, and sendRequest,
 * request and post are aliases of send.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

/**
 * Singleton that posts a recharge or bill payment and reports the server's result object
 * ({"status","message","balance","txid"}) to a BillResponseListener as
 * onRechargeResponse("RECHARGE", message, result), or ("ERROR", message, null).
 */
public class RechargeRequest2 implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = RechargeRequest2.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static RechargeRequest2 instance;
    private static UserSession apiContext;
    private String lastRequest = "blank";
    BillResponseListener callback;

    private RechargeRequest2(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the Context and UserSession; later calls ignore their argument.
     */
    public static RechargeRequest2 getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeRequest2(context);
            apiContext = new UserSession(context);
        }
        return instance;
    }

    /**
     * Returns the same singleton as getInstance.
     */
    public static RechargeRequest2 get(Context context) {
        return getInstance(context);
    }

    public static RechargeRequest2 from(Context context) {
        return getInstance(context);
    }

    public void send(final BillResponseListener callback, String url, Map<String, String> parameter) {
        this.callback = callback;
        ApiRequest req = new ApiRequest(apiContext, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Putting the listener back before delegating matters because onResponse and
                // onErrorResponse read the shared callback field, which another send may have
                // overwritten.
                RechargeRequest2.this.callback = callback;
                RechargeRequest2.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RechargeRequest2.this.callback = callback;
                RechargeRequest2.this.onErrorResponse(error);
            }
        });
        if (AppConstants.debugMode) {
            Log.e(TAG, url + parameter.toString());
        }
        lastRequest = url;
        // A payment is not sent twice: one attempt with a 5-minute timeout.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(req);
    }

    public void sendRequest(BillResponseListener callback, String url, Map<String, String> parameter) {
        send(callback, url, parameter);
    }

    public void request(BillResponseListener callback, String url, Map<String, String> parameter) {
        send(callback, url, parameter);
    }

    public void post(BillResponseListener callback, String url, Map<String, String> parameter) {
        send(callback, url, parameter);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        // With no networkResponse (a timeout or no connection) the status is 0, which gets the
        // generic server-error message.
        int statusCode = networkResponse != null ? networkResponse.statusCode : 0;
        if (statusCode == 404) {
            callback.onRechargeResponse("ERROR", AppConstants.messageNotFound, null);
        } else if (statusCode == 500) {
            callback.onRechargeResponse("ERROR", AppConstants.messageInternalError, null);
        } else if (statusCode == 503) {
            callback.onRechargeResponse("ERROR", AppConstants.messageMaintenance, null);
        } else if (statusCode == 504) {
            callback.onRechargeResponse("ERROR", AppConstants.messageGatewayTimeout, null);
        } else {
            callback.onRechargeResponse("ERROR", AppConstants.messageServerError, null);
        }
        // The crash reporter gets the URL and the error as one line of text.
        CrashReporter.getInstance().log(lastRequest + " " + error);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            RechargeResponse result = new RechargeResponse();
            // Only "status" is required; a missing status throws and becomes an ERROR report. The
            // message, balance and txid default to empty strings.
            result.setStatus(object.getString("status"));
            result.setMessage(object.optString("message"));
            result.setBalance(object.optString("balance"));
            result.setTransactionId(object.optString("txid"));
            // Every parsed reply is reported as RECHARGE, even a failed recharge, so the listener
            // reads the server's own status from result.
            callback.onRechargeResponse("RECHARGE", result.getMessage(), result);
        } catch (Exception e) {
            // Every error path passes a null result, so a listener must check the first argument
            // before reading result.
            callback.onRechargeResponse("ERROR", "Something wrong happening!!", null);
            CrashReporter.getInstance().log(lastRequest + " " + response);
        }
        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
