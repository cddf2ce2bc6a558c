/*
 * Sends an update request and reports the outcome to a ResponseListener as a (code, message) pair.
 * request() stores the listener and URL in instance fields and registers this object as Volley's
 * success and error listener, so the handlers read those fields later. A SUCCESS reply is renamed
 * to the code "UPDATE", FAILED and other codes pass through, and network or parse failures become
 * "ERROR" and are also sent to CrashReporter with lastRequest. The one shared instance keeps the
 * context of its first caller.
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

public class UpdateRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = UpdateRequest.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static UpdateRequest instance;
    private static UserSession apiContext;
    private String lastRequest = "blank";
    ResponseListener callback;

    private UpdateRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Keeps the first caller's context as given, not its application context, and shares one
     * UserSession across all later calls.
     */
    public static UpdateRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRequest(context);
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
        // A 300000 ms timeout with Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    /**
     * A server body lets the HTTP status choose the message, and statuses other than 404, 500, 503
     * and 504 get messageServerError. Without a body, as on a timeout, the general message is
     * used. The crash report follows both cases.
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

                if (AppConstants.debugMode) {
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
     * SUCCESS is turned into the code "UPDATE" with the server's status text, so listeners test
     * for "UPDATE", not "SUCCESS". For example, {"statuscode":"SUCCESS","status":"done"} gives
     * ("UPDATE", "done"). Missing keys or invalid JSON give ("ERROR", ...), and "null", "" or "[]"
     * give ("ELSE", "Server not Responding!").
     */
    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    callback.onResult("UPDATE", message);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, message);
                } else {
                    callback.onResult(statuscode, "Server not Responding!");
                }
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
