/*
 * Sends a request whose reply is a JSON status object and passes its statuscode and status text to
 * a ResponseListener. getInstance builds one shared instance bound to the application context,
 * together with a UserSession. request() queues an ApiRequest wrapped in anonymous listeners.
 * Before delegating to onResponse or onErrorResponse, these listeners put the listener captured
 * for that request back into callback. Nothing is stored outside the object: results reach the
 * listener as a (code, message) pair, and failures are also passed to CrashReporter with the last
 * requested URL.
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

public class GenericStatusRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = GenericStatusRequest.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static GenericStatusRequest instance;
    private static UserSession apiContext;
    private String lastRequest = "blank";
    ResponseListener callback;

    private GenericStatusRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's application context is kept; later calls ignore their argument and
     * return the same instance and the same UserSession.
     */
    public static GenericStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new GenericStatusRequest(context.getApplicationContext());
            apiContext = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> parameter) {
        // Each request keeps its own listener, so every reply reaches the caller that sent it.
        this.callback = callback;
        // The anonymous listeners close over the callback parameter, not the field. Writing it
        // back into the field just before delegating lets the shared handlers below use the right
        // listener even after a later request() call has replaced the field.
        ApiRequest req = new ApiRequest(apiContext, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GenericStatusRequest.this.callback = callback;
                GenericStatusRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GenericStatusRequest.this.callback = callback;
                GenericStatusRequest.this.onErrorResponse(error);
            }
        });
        if (AppConstants.debugMode) {
            Log.e(TAG, url.toString() + parameter.toString());
        }
        // Overwritten on each call, so crash reports name the most recently requested URL.
        lastRequest = url.toString();
        // 300000 ms is a 5-minute timeout; the request is never retried, and the backoff multiplier
        // is the Volley default.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    /**
     * An HTTP status with a body picks one of four specific messages (404, 500, 503 and 504), and
     * every other status falls to messageServerError. For example, 400 gives messageServerError.
     * The crash report runs after the try, so it follows both the mapped and the caught cases.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no networkResponse or no body, as on a timeout or lost connection, the listener
            // gets a generic server error.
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
     * "null", "" and "[]" give ("ELSE", "Server not Responding!"). Any other body must be a JSON
     * object with both statuscode and status, and invalid JSON or a missing key ends in the catch
     * as ("ERROR", ...). For example, {"statuscode":"PENDING","status":"x"} reaches the final else
     * and yields ("PENDING", "Server not Responding!").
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

                // SUCCESS and FAILED both forward the server's status text unchanged; only other
                // codes have their text replaced.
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
}
