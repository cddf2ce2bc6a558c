/*
 * Sends a request whose reply is a JSON status object and forwards its statuscode and status to a
 * ResponseListener. A single instance and UserSession are built from whatever context the first
 * caller passes. Each request() call records the URL and queues an ApiRequest through anonymous
 * listeners, which put that call's listener back into callback before the shared onResponse or
 * onErrorResponse runs. send() is an alternative entry point to request(). Failures reach the
 * listener as "ERROR" and go to CrashReporter with lastRequest.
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

public class StatusRequest2 implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = StatusRequest2.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static StatusRequest2 instance;
    private static UserSession apiContext;
    private String lastRequest = "blank";
    ResponseListener callback;

    private StatusRequest2(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Stores the context exactly as passed, not its application context. Later calls ignore their
     * argument and get the first instance.
     */
    public static StatusRequest2 getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequest2(context);
            apiContext = new UserSession(context);
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> parameter) {
        // Each request keeps its own listener; it is made current just before its reply is handled.
        this.callback = callback;
        ApiRequest req = new ApiRequest(apiContext, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StatusRequest2.this.callback = callback;
                StatusRequest2.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusRequest2.this.callback = callback;
                StatusRequest2.this.onErrorResponse(error);
            }
        });
        if (AppConstants.debugMode) {
            Log.e(TAG, url.toString() + parameter.toString());
        }
        lastRequest = url.toString();
        // The 300000 ms timeout uses Volley's default retry count and backoff, so a timed-out
        // attempt can be retried, which GenericStatusRequest does not allow.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    /**
     * The response status chooses the message when a body exists, for example 504 gives
     * messageGatewayTimeout and 403 gives messageServerError. The error is then reported with the
     * latest URL.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors without a server body, such as timeouts or no connection, reach the
            // listener as a server error.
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
     * Empty-looking bodies give ("ELSE", "Server not Responding!"). A JSON object must hold both
     * statuscode and status, or the catch answers ("ERROR", ...). SUCCESS and FAILED pass the
     * server text through, while any other code keeps its code but gets the fixed text, so
     * {"statuscode":"X","status":"y"} becomes ("X", "Server not Responding!").
     */
    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    callback.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                } else {
                    callback.onResult(statuscode, "Server not Responding!");
                }
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().report(new Exception(lastRequest + " " + response));
            if (AppConstants.debugMode) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Forwards unchanged to request(), so both entry points behave the same.
     */
    public void send(ResponseListener callback, String url, Map<String, String> parameter) {
        request(callback, url, parameter);
    }
}
