/*
 * Posts form parameters to a URL through the shared Volley queue and reports the JSON reply's
 * status and remark to the listener given with that request. Send and reply handling match
 * LoggingStatusRequester, without any crash logging. One instance serves every caller. A network
 * error maps to ERROR with a fixed message, a blank reply to ELSE, and a malformed reply to ERROR.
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

public class StatusRequester implements Response.ErrorListener,Response.Listener<String>  {

    private static StatusRequester instance;
    public static final String TAG = StatusRequester.class.getSimpleName();
    /**
     * Set once with the instance and used to build every ApiRequest.
     */
    private static UserSession prefs;

    Context context;
    /**
     * Set by sendRequest and restored by each request's callbacks before onResponse or
     * onErrorResponse reads it.
     */
    ResponseListener resultListener;
    RequestQueue requestQueue;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    private StatusRequester(Context context) {
        this.context = context;
        // Uses the queue from RequestQueueProvider instead of owning one.
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Returns the instance
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static StatusRequester getInstance(Context context) {
        // The context is stored as passed, not as its application context, and contexts passed
        // later are ignored.
        if (instance == null) {
            instance = new StatusRequester(context);
            prefs = new UserSession(context);
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Sends the API request.
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public void sendRequest(ResponseListener resultListener,String apiTail, Map<String, String> params) {
        // Each request keeps its own listener, so every reply reaches the caller that sent it.
        this.resultListener = resultListener;
        // A final copy lets each callback pair restore its own request's listener after later
        // calls overwrite the field.
        final ResponseListener requestListener = resultListener;
        String url = apiTail;
        ApiRequest volleyRequest = new ApiRequest(prefs,url, params, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                // Restoring the field before delegating is required, because onResponse reads only
                // the field.
                StatusRequester.this.resultListener = requestListener;
                StatusRequester.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                StatusRequester.this.resultListener = requestListener;
                StatusRequester.this.onErrorResponse(error);
            }
        });

        if(AppConstants.debugMode) Log.e(TAG, url.toString() + params.toString());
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
        // Every network error, whatever its code, is reported with this one message, and nothing
        // is sent to CrashReporter.
        resultListener.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Handles the success response.
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public void onResponse(String response) {
        try {
            String status;
            String message;
            // The literal strings null, empty and [] go to the ELSE branch. Anything else must be
            // a JSON object with status and remark, or the catch reports ERROR.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("remark");
                    // Status is passed through unchanged; for example, a reply with status SUCCESS
                    // reaches AddBeneficiaryFragment's green branch.
                    resultListener.onResult(status, message);
                }
            }else{
                resultListener.onResult("ELSE","Server not Responding!");
            }
        } catch (Exception e) {
            resultListener.onResult("ERROR","Something wrong happening!!");
            if(AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        if(AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
