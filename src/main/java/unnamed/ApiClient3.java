/*
 * Posts form requests through the shared Volley queue and reads a JSON reply keyed by
 * "statuscode". On SUCCESS the whole reply goes to OperatorLoader.save and the listener is not
 * called. FAILED is passed on as is, and any other code is reported as ERROR with the server's
 * text. HTTP and parse failures go to the listener with fixed AppConstants messages, and to
 * CrashReporter labelled with the URL and parameter names.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the app-status request (the login screen before sign-in, the dashboard on start). A
 * running service answers SUCCESS, with the operator data that OperatorLoader stores; any other
 * answer or a failed request is reported to the listener, when one is given.
 */
public class ApiClient3 implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = ApiClient3.class.getSimpleName();
    private static ApiClient3 instance;
    private static UserSession store;
    Context context;
    RequestQueue queue;
    ResponseListener callback;
    /**
     * URL plus the parameter names (not their values) of the latest request, used to label crash
     * reports.
     */
    private String requestInfo = "blank";

    private ApiClient3(Context context) {
        this.context = context;
        this.queue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static ApiClient3 getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so the long-lived singleton
            // holds no screen.
            instance = new ApiClient3(context.getApplicationContext());
            store = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(ResponseListener callBack, String url, Map<String, String> params) {
        this.callback = callBack;
        ApiRequest request = new ApiRequest(store, url, params, this, this);
        if (AppConstants.debugMode) Log.e(TAG, url + params.toString());
        this.requestInfo = url + params.keySet().toString();
        // Five-minute timeout, one retry, backoff multiplier 1. Volley adds timeout × multiplier
        // on each retry, so the single retry may wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
        queue.add(request);
    }

    /**
     * Identical to sendRequest; it only forwards its arguments.
     */
    public void post(ResponseListener callBack, String url, Map<String, String> params) {
        sendRequest(callBack, url, params);
    }

    /**
     * The listener may be null; in that case the result is dropped without any error.
     */
    private void report(String statusCode, String message) {
        if (callback != null) {
            callback.onResult(statusCode, message);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // A null response, such as after a timeout, fails every code check and ends in the generic
        // server-error message.
        if (response != null && response.statusCode == 404) {
            report("ERROR", AppConstants.messageNotFound);
        } else if (response != null && response.statusCode == 500) {
            report("ERROR", AppConstants.messageInternalError);
        } else if (response != null && response.statusCode == 503) {
            report("ERROR", AppConstants.messageMaintenance);
        } else if (response != null && response.statusCode == 504) {
            report("ERROR", AppConstants.messageGatewayTimeout);
        } else {
            report("ERROR", AppConstants.messageServerError);
        }
        CrashReporter.getInstance().report(new Exception(this.requestInfo + " " + error.toString()));
    }

    /** The reply is {"statuscode": "SUCCESS" | "FAILED" | other, "status": message, operator data}. */
    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Both keys are required; a missing one throws and is handled as an unreadable reply.
            String statusCode = object.getString("statuscode");
            String status = object.getString("status");
            if (statusCode.equals("SUCCESS")) {
                // The listener hears nothing on success; only the saved operator data changes. An
                // exception from save lands in the catch block and is reported as ERROR.
                OperatorLoader.save(context, object);
            } else if (statusCode.equals("FAILED")) {
                report(statusCode, status);
            } else if (!statusCode.equals("SUCCESS")) {
                report("ERROR", status);
            }
        } catch (Exception e) {
            report("ERROR", "Something wrong happening!!!");
            CrashReporter.getInstance().report(new Exception(this.requestInfo + " " + response));
        }
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
