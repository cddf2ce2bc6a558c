/*
 * Sends one form request through the shared Volley queue and reduces the reply to a single
 * (status, message) call. Empty replies become "ELSE", Volley errors and unparseable replies
 * become "ERROR", and a parsed reply passes its own status and message through. The anonymous
 * wrappers in sendRequest route each reply to its caller by writing that caller's listener back
 * into the shared field just before delegating to onResponse or onErrorResponse.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * A singleton whose responses go to the listener of the sendRequest call that sent them, also when
 * requests overlap.
 */
public class StatusApi implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = StatusApi.class.getSimpleName();
    RequestQueue requestQueue;
    Context context;
    private static StatusApi instance;
    private static UserSession session;
    ResponseListener listener;

    private String lastRequestKey = "blank";

    private StatusApi(Context c) {
        this.context = c;
        requestQueue = RequestQueueProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * Singleton instance creation
     * @param context context is passed for internal http queue initialization
     */
    public static StatusApi getInstance(Context context) {
        if (instance == null) {
            instance = new StatusApi(context);
            // Built only with the first instance, from the first context passed in.
            session=new UserSession(context);
        }
        return instance;
    }

    /**
     * Sends a request and reports the result to the listener.
     * @param url request url
     * @param params parameters to be passed to server
     */
    public void sendRequest(
            final ResponseListener listener,
            final String url,
            final Map<String, String> params) {
        this.listener = listener;
        ApiRequest req = new ApiRequest(session, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A later sendRequest may have replaced the field while this request was in
                // flight, so it is reset before onResponse reads it.
                StatusApi.this.listener = listener;
                StatusApi.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusApi.this.listener = listener;
                StatusApi.this.onErrorResponse(error);
            }
        });
        if (AppConstants.debugMode) Log.e(TAG, url.toString()+params.toString());
        // Overwritten on every send, so crash reports carry the URL of the latest request.
        lastRequestKey = url.toString();
        // 300 s timeout, one retry
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f)
        );

        // With backoff multiplier 1, Volley doubles the timeout for the single retry, so an error
        // can arrive about 900 s after queueing.
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error is reported as "ERROR" with this connection message, whatever its
        // cause.
        listener.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        CrashReporter.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            // The literal text "null", an empty body or "[]" is reported as "ELSE" without
            // parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                listener.onResult("ELSE", "Server not Responding!");
                CrashReporter.getInstance().recordException(new Exception(lastRequestKey + " " + response));

            } else {
                // All four keys must be present; a missing one throws, and the reply is reported
                // as "ERROR".
                JSONObject json = new JSONObject(response);

                String responseStatus = json.getString("status");
                String responseMessage = json.getString("message");
                String responseTypeId = json.getString("response_type_id");
                String responseStatusId = json.getString("response_status_id");

                // Both branches report the raw pair. Status "0", type "43" and status id "0" give
                // ("0", message), and status "1" with any type gives ("1", message).
                if (responseStatus.equals("0") && responseTypeId.equals("43") && responseStatusId.equals("0")) {
                    listener.onResult(responseStatus, responseMessage);
                } else {
                    listener.onResult(responseStatus, responseMessage);
                }
            }

        } catch (final Exception e) {
            // A null response, a parse failure or an exception thrown by the listener ends here;
            // in the last case the listener is called again, now with "ERROR".
            listener.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(lastRequestKey + " " + response));
            if (AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
