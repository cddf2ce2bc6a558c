/*
 * Sends a money transfer through one shared instance that queues an ApiRequest and handles the
 * reply itself. A TXN reply is reported as "SEND" with the server's status text. Any other server
 * code is passed through as the result, and network failures become "ERROR" messages chosen by
 * HTTP status. Each request call rewrites the listener and lastRequestKey fields, so a reply is
 * reported to the listener of the latest call.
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

import java.util.Map;

import org.json.JSONObject;

public class SendMoneyRequester implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = SendMoneyRequester.class.getSimpleName();
    private static SendMoneyRequester instance;
    Context context;
    RequestQueue requestQueue;
    private static UserSession prefs;
    ResponseListener listener;
    private ResponseParser responseParser;
    private String lastRequestKey = "blank";

    private SendMoneyRequester(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static SendMoneyRequester getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, and only the first call's
            // context is used.
            instance = new SendMoneyRequester(context.getApplicationContext());
            prefs = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        ApiRequest request = new ApiRequest(prefs, url, params, this, this);
        if (AppConstants.debugMode) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequestKey = url.toString();
        int socketTimeout = 300000;
        // With zero retries the request is attempted once and fails after 300000 ms (five minutes)
        // without being resent.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Errors that carry a response with a body are reported by status code. Other errors are
     * reported as a server error.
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
                // Example: a 500 with a body reports messageInternalError; a 401 falls through to
                // messageServerError.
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
            // If the listener throws inside the try, it is called again here with the generic
            // message.
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.messageServerError);
        }
        // Every error, whatever its kind, is also logged with the latest request URL.
        CrashReporter.getInstance().log(new Exception(lastRequestKey+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            responseParser = new ResponseParser();
            JSONObject obj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // Empty responses are ignored.
            } else {
                String statusCode = obj.getString("statuscode");
                String status = obj.getString("status");
                // Only the statuscode and status keys are read; any other data in the reply is not
                // used here.
                if (statusCode.equals("TXN")) {
                    listener.onResult("SEND", status);
                } else {
                    // For example, a reply with statuscode "ERR" and status "Low balance" reaches
                    // the caller as ("ERR", "Low balance").
                    listener.onResult(statusCode, status);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key reports a fixed message and logs the raw response.
            listener.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().log(new Exception(lastRequestKey+" "+response));
            if (AppConstants.debugMode) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
