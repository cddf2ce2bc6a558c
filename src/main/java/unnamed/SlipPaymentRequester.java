/*
 * Posts a top-up request with its deposit details through the shared Volley queue and turns the
 * reply into one onResult call on the listener given last. request remembers the listener and URL,
 * then queues an ApiRequest built on a UserSession made at the first getInstance call. onResponse
 * or onErrorResponse later report through that stored listener and send the URL with any failure
 * to CrashReporter.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a payment (top-up) request with its deposit details and slip. The reply is
 * {"statuscode", "status"}; SUCCESS is reported to the listener as "PAY" with the server's message,
 * any other code as it is.
 */
public class SlipPaymentRequester implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = SlipPaymentRequester.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static SlipPaymentRequester instance;
    private static UserSession apiContext;
    private String lastRequest = "blank";
    ResponseListener callback;

    private SlipPaymentRequester(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static SlipPaymentRequester getInstance(Context context) {
        if (instance == null) {
            instance = new SlipPaymentRequester(context);
            apiContext = new UserSession(context);
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> parameter) {
        // One listener is held: a new call replaces it.
        this.callback = callback;
        ApiRequest req = new ApiRequest(apiContext, url, parameter, this, this);
        if (AppConstants.debugMode) {
            Log.e(TAG, url + parameter.toString());
        }
        lastRequest = url;
        // 300000 ms is a five-minute timeout; zero retries means Volley never resends the request
        // after a timeout, so this class posts each payment once.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        // A missing networkResponse, as when no HTTP reply came back, gives 0 and falls through to
        // the general server-error message; 404, 500, 503 and 504 each get their own message.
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
        CrashReporter.getInstance().report(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The literal texts null, empty and [] count as no answer and are reported as ELSE
            // without any attempt to parse them.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                String statuscode = object.getString("statuscode");
                String status = object.getString("status");
                // SUCCESS reaches the listener as PAY, and any other statuscode, such as FAILED,
                // is passed on unchanged with the server's status text; a reply missing either key
                // throws and is reported as ERROR.
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult("PAY", status);
                } else {
                    callback.onResult(statuscode, status);
                }
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().report(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
