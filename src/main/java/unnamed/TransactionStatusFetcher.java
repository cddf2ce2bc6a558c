/*
 * Sends a status request over Volley and reduces the JSON reply to a status code and a remark for
 * a ResponseListener. getInstance keeps one shared instance. sendRequest queues an ApiRequest
 * whose anonymous listeners first put back the callback that request was sent with, then hand off
 * to this class's onResponse or onErrorResponse. A SUCCESS status is reported as "00" and other
 * statuses pass through unchanged; failures go to CrashReporter with the last URI.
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

public class TransactionStatusFetcher implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = TransactionStatusFetcher.class.getSimpleName();
    private static TransactionStatusFetcher instance;
    private static UserSession dbHelper;

    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    StatusListener listener;

    private String lastRequestKey = "blank";

    private TransactionStatusFetcher(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the context for the request queue and dbHelper; later calls ignore
     * their argument.
     */
    public static TransactionStatusFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionStatusFetcher(context);
            dbHelper = new UserSession(context);
        }

        return instance;
    }

    public void sendRequest(final ResponseListener callback, String uri, Map<String, String> params) {
        this.callback = callback;
        // Copies whatever AppConstants.statusListener holds at the moment of sending.
        listener = AppConstants.statusListener;
        ApiRequest apiRequest = new ApiRequest(dbHelper, uri, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores this request's own callback, because a later sendRequest may have
                // replaced the shared field before this reply arrived.
                TransactionStatusFetcher.this.callback = callback;
                TransactionStatusFetcher.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TransactionStatusFetcher.this.callback = callback;
                TransactionStatusFetcher.this.onErrorResponse(error);
            }
        });

        if (AppConstants.debugMode) {
            Log.e(TAG, uri.toString() + params.toString());
        }

        // Unlike the callback, this is not restored per reply, so crash reports name the most
        // recently sent URI.
        lastRequestKey = uri.toString();
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(apiRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.debugMode) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        CrashReporter.getInstance().logException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Here "[]" counts as no data and yields ELSE, as do "null" and the empty string.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject resultObject = new JSONObject(response);

                // Both keys are required; a missing key, or a body that is a JSON array rather
                // than an object, throws into the catch and gives ERROR.
                String status = resultObject.getString("status");
                String remark = resultObject.getString("remark");
                if (status.equals("SUCCESS")) {
                    // {"status":"SUCCESS","remark":"done"} gives ("00", "done"), and
                    // {"status":"PENDING",...} gives ("PENDING", remark); "00" matches
                    // AppConstants.codeSuccess.
                    callback.onResult("00", remark);
                } else {
                    callback.onResult(status, remark);
                }

            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().logException(new Exception(lastRequestKey + " " + response));

            if (AppConstants.debugMode) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
