/*
 * Sends a login request through the shared Volley queue. On a SUCCESS reply it stores the returned
 * API token with the device id as a logged-in session. The singleton passes itself as both Volley
 * listeners, so each reply goes to whichever callback the latest sendRequest set.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequester implements Response.ErrorListener, Response.Listener<String> {
    private static UserSession store;
    private static LoginRequester instance;
    public static final String TAG = LoginRequester.class.getSimpleName();
    ResponseListener callback;
    Context context;
    RequestQueue queue;
    private String requestInfo = "blank";

    private LoginRequester(Context context) {
        this.context = context;
        this.queue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static LoginRequester getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRequester(context.getApplicationContext());
            store = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores callBack in the shared field and queues the request. A second call before the first
     * reply arrives redirects that reply to the newer callback.
     */
    public void sendRequest(ResponseListener callBack, String url, Map<String, String> params) {

        this.callback = callBack;
        ApiRequest request = new ApiRequest(store, url, params, this, this);

        if (AppConstants.debugMode) Log.e(TAG, url.toString() + params.toString());
        this.requestInfo = url.toString() + params.keySet().toString();
        // The first attempt times out after 300000 ms, with one retry and backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    statusCode = response.statusCode;
                }
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    callback.onResult("ERROR", AppConstants.messageNotFound);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.messageInternalError);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.messageMaintenance);
                } else if (statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.messageGatewayTimeout);
                }else {
                    callback.onResult("ERROR",AppConstants.messageServerError);
                }
                if (AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.messageServerError);
            }
        } catch (Exception e){
            e.printStackTrace();
            callback.onResult("ERROR",AppConstants.messageServerError);
        }

        CrashReporter.getInstance().report(new Exception(this.requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // null, empty and [] bodies are treated as no answer and get ELSE.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject object = new JSONObject(response);
                String statusCode = object.getString("statuscode");
                String status = object.getString("status");
                if(statusCode.equals("SUCCESS")){
                    String apiToken = object.getString("apiToken");
                    store.save("login",apiToken,store.getDeviceId());
                    callback.onResult(statusCode,status);
                }else if(statusCode.equals("FAILED")){
                    callback.onResult(statusCode, status);
                }

            }else {
                callback.onResult("ELSE","Server not Responding!");
            }
        } catch (Exception e) {
            CrashReporter.getInstance().report(new Exception(this.requestInfo+" "+response));
            callback.onResult("ERROR", e.toString());
            if (AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }


}
