/*
 * Queues a request on the shared Volley queue and reports the outcome to a ResponseListener. A
 * reply that is not blank and not the text "null" goes out as SUCCESS with the whole body, any
 * other reply as FAILED, and a Volley error as ERROR with a message chosen by HTTP status.
 * getInstance must run before sendRequest, because it creates both the single instance and the
 * UserSession that every ApiRequest is built with. The listener and the last URL are fields shared
 * by all calls, so a second sendRequest before the first reply arrives sends that first reply to
 * the newer listener.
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

/**
 * Singleton for a look-up whose whole reply body the screen reads itself (the DTH customer
 * information): a non-empty body is passed on as onResult("SUCCESS", body), an empty one as
 * ("FAILED", message), a failure as ("ERROR", message).
 */
public class StatusRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = StatusRequest.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static StatusRequest instance;
    private static UserSession apiContext;
    /**
     * Holds the URL of the latest sendRequest and is used only to label crash-report entries.
     */
    private String lastRequest = "blank";
    ResponseListener callback;

    private StatusRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequest(context);
            apiContext = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(final ResponseListener callback, String url, Map<String, String> parameter) {
        this.callback = callback;
        ApiRequest req = new ApiRequest(apiContext, url, parameter, this, this);
        if (AppConstants.debugMode) {
            Log.e(TAG, url + parameter.toString());
        }
        lastRequest = url;
        // 300000 ms gives each attempt five minutes before Volley retries with its default retry
        // count and backoff.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        // When Volley has no network response the code is 0, which falls through to the general
        // server-error message.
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
        CrashReporter.getInstance().log(lastRequest + " " + error);
    }

    @Override
    public void onResponse(String response) {
        try {
            // Blank bodies such as "  " and the literal text "null" both count as no data and give
            // FAILED with "No details found".
            if (response.trim().length() > 0 && !response.equals("null")) {
                callback.onResult("SUCCESS", response);
            } else {
                callback.onResult("FAILED", "No details found");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().log(lastRequest + " " + response);
        }
        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

