/*
 * Posts form parameters to a URL through the shared Volley queue and reduces the JSON reply to its
 * status and remark strings. A single instance is shared across calls. sendRequest wraps the
 * caller's listener in callbacks made for that request, which write it back into the shared
 * resultListener field just before delegating to onResponse or onErrorResponse. Those two methods
 * only read the field.
 */
package unnamed;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Same reply handling as StatusRequester. It also sends crash logs for network errors, blank
 * replies and parse failures, tagged with the most recent request's URL.
 */
public class LoggingStatusRequester implements Response.ErrorListener,Response.Listener<String>  {

    private static LoggingStatusRequester instance;
    public static final String TAG = LoggingStatusRequester.class.getSimpleName();
    private static UserSession prefs;
    /**
     * Last URL passed to sendRequest, used as the prefix of every crash log.
     */
    private String requestDescription="blank";

    Context context;
    /**
     * Set by sendRequest and set again by each request's callbacks right before delegating.
     */
    ResponseListener resultListener;
    RequestQueue requestQueue;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    private LoggingStatusRequester(Context context) {
        this.context = context;
        // Uses the queue from RequestQueueProvider instead of owning one.
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Returns the instance
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static LoggingStatusRequester getInstance(Context context) {
        // Context and prefs come from the first caller's application context; later contexts are
        // ignored.
        if (instance == null) {
            instance = new LoggingStatusRequester(context.getApplicationContext());
            prefs = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Sends the API request.
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void sendRequest(ResponseListener resultListener,String apiTail, Map<String, String> params) {
        // Each request keeps its own listener, so every reply reaches the caller that sent it.
        this.resultListener = resultListener;
        // Copied into a final local so each callback pair keeps its own request's listener after
        // later calls overwrite the field.
        final ResponseListener requestListener = resultListener;
        String url = apiTail;
        ApiRequest volleyRequest = new ApiRequest(prefs,url, params, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                // Must come before the delegate call, because onResponse reads only the field.
                LoggingStatusRequester.this.resultListener = requestListener;
                LoggingStatusRequester.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                LoggingStatusRequester.this.resultListener = requestListener;
                LoggingStatusRequester.this.onErrorResponse(error);
            }
        });

        if(AppConstants.debugMode) Log.e(TAG, url.toString() + params.toString());
        // Overwritten on every send, so a reply arriving after a newer send is logged with the
        // newer URL.
        requestDescription=(url.toString());
        // 300000 ms initial timeout and one retry, which Volley runs with the timeout doubled to
        // 600000 ms.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(volleyRequest);
    }

    /////////////////////////////////error/////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Handles the error response.
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public void onErrorResponse(VolleyError error) {
        // Every network error, whatever its status code, is reported with the same connection
        // message. The detail survives only in the debug log and the crash log.
        resultListener.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        CrashReporter.getInstance().log(new Exception(requestDescription+" "+error.toString()));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Handles the success response.
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public void onResponse(String response) {
        try {
            String status;
            String message;
            // A reply that is not a JSON object, or lacks status or remark, throws into the catch
            // and is reported as ERROR.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("remark");
                    // The server's status string is passed through unchanged, so callers compare
                    // it with their own expected values.
                    resultListener.onResult(status, message);
                }
            }else{
                // Only the literal strings null, empty or [] reach here, and they are reported as
                // ELSE.
                resultListener.onResult("ELSE","Server not Responding!");
                CrashReporter.getInstance().log(new Exception(requestDescription+" "+response));
            }
        } catch (Exception e) {
            resultListener.onResult("ERROR","Something wrong happening!!");
            CrashReporter.getInstance().log(new Exception(requestDescription+" "+response));
            if(AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        if(AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
