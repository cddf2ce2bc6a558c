/*
 * A singleton that sends a form through ApiRequest, acting as its own reply and error handler, and
 * reduces every outcome to one listener call. SUCCESS and FAILED replies pass through as they are;
 * any other code, an HTTP error or an unreadable reply becomes ERROR. Each send replaces the held
 * listener and the crash-report label, so only the latest caller hears back.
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
 * Sends a form request whose reply is {"statuscode", "status"} (the change-password request, and
 * the registration through RequestSender) and reports the reply's statuscode and status to the
 * screen.
 */
public class ChangePasswordRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = ChangePasswordRequest.class.getSimpleName();
    private static ChangePasswordRequest instance;
    /**
     * Created with the first caller's context and shared by all later sends.
     */
    private static UserSession store;
    Context context;
    RequestQueue queue;
    ResponseListener callback;
    private String requestInfo = "blank";

    private ChangePasswordRequest(Context context) {
        this.context = context;
        this.queue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static ChangePasswordRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ChangePasswordRequest(context);
            store = new UserSession(context);
        }
        return instance;
    }

    public void send(ResponseListener callBack, String url, Map<String, String> params) {
        this.callback = callBack;
        ApiRequest request = new ApiRequest(store, url, params, this, this);
        if (AppConstants.debugMode) Log.e(TAG, url + params.toString());
        // Only the parameter names are kept for crash reports; their values are left out.
        this.requestInfo = url + params.keySet().toString();
        // 5 * 60 * 1000 = 300000 ms timeout, one retry, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // If the listener is null or throws, the exception is printed and the crash report below
        // is still filed.
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.statusCode == 404) {
                callback.onResult("ERROR", AppConstants.messageNotFound);
            } else if (response != null && response.statusCode == 500) {
                callback.onResult("ERROR", AppConstants.messageInternalError);
            } else if (response != null && response.statusCode == 503) {
                callback.onResult("ERROR", AppConstants.messageMaintenance);
            } else if (response != null && response.statusCode == 504) {
                callback.onResult("ERROR", AppConstants.messageGatewayTimeout);
            } else {
                callback.onResult("ERROR", AppConstants.messageServerError);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashReporter.getInstance().report(new Exception(this.requestInfo + " " + error.toString()));
    }

    /** The reply is {"statuscode": "SUCCESS" | "FAILED" | other, "status": message}. */
    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String statusCode = object.getString("statuscode");
            String status = object.getString("status");
            // Any other code is reported as ERROR with the server's text:
            // {"statuscode":"PENDING","status":"Try later"} gives ("ERROR", "Try later").
            if (statusCode.equals("SUCCESS") || statusCode.equals("FAILED")) {
                callback.onResult(statusCode, status);
            } else {
                callback.onResult("ERROR", status);
            }
        } catch (Exception e) {
            // Reached when the reply is not JSON or lacks either key; the listener gets a fixed
            // message and the raw reply is filed with the label.
            callback.onResult("ERROR", "Something wrong happening!!!");
            CrashReporter.getInstance().report(new Exception(this.requestInfo + " " + response));
        }
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
