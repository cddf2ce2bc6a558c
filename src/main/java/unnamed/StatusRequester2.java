/*
 * Sends a status request through one shared instance and passes the server's statuscode and status
 * text to the caller unchanged; HTTP failures become "ERROR" messages. Each request captures its
 * listener and URL in final locals. Its callbacks copy both back into the shared fields before
 * delegating to onResponse or onErrorResponse, so a reply and its crash-log entry belong to the
 * request that produced them. getInstance has to run before request, because it creates the static
 * prefs.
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

public class StatusRequester2 implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = StatusRequester2.class.getSimpleName();
    private static StatusRequester2 instance;
    Context context;
    RequestQueue requestQueue;
    /**
     * Static and created together with the instance, so every ApiRequest gets this same session.
     */
    private static UserSession prefs;
    ResponseListener listener;
    private ResponseParser responseParser;
    /**
     * Set when a request is sent and reset by that request's callbacks, so it names the request
     * being handled.
     */
    private String lastRequestKey = "blank";

    private StatusRequester2(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static StatusRequester2 getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequester2(context);
            prefs = new UserSession(context);
        }
        return instance;
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        // Each request keeps its own listener, so overlapping requests answer their own caller.
        this.listener = listener;
        final ResponseListener requestListener = listener;
        // Captured so the callbacks can restore this request's URL even after later requests have
        // overwritten lastRequestKey.
        final String requestKey = url.toString();
        ApiRequest request = new ApiRequest(prefs, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StatusRequester2.this.listener = requestListener;
                // Restored before handling, so a parse failure in onResponse logs this request's
                // URL.
                lastRequestKey = requestKey;
                StatusRequester2.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusRequester2.this.listener = requestListener;
                // Likewise for errors, so the crash entry in onErrorResponse names the failing
                // URL.
                lastRequestKey = requestKey;
                StatusRequester2.this.onErrorResponse(error);
            }
        });
        if (AppConstants.debugMode) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequestKey = url.toString();
        int socketTimeout = 300000;
        // With one retry and multiplier 1, the first attempt waits 300000 ms and the retry 600000
        // ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Callers hear about every error; one without a response body is reported as a server error.
     * The crash log gets an entry as well.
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
                // Mapping example: a 404 with a body gives messageNotFound; a 502 or any other
                // unlisted code gives messageServerError.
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
            // Reached only when a listener call above throws; the listener is then called again
            // with the generic message.
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.messageServerError);
        }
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
                // Success and failure are reported alike, so callers test for the result "TXN"
                // itself.
                if (statusCode.equals("TXN")) {
                    listener.onResult(statusCode, status);
                } else {
                    listener.onResult(statusCode, status);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key reports a fixed message and logs the raw body with
            // this request's URL.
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
