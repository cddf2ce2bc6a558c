/*
 * Adds a beneficiary through one shared instance that queues an ApiRequest and routes each reply
 * to the caller that sent it. A TXN reply saves the remitter id into the shared UserSession and
 * reports "ADD" with either the beneficiary id or its status "1". Other server codes are passed
 * through as the result, and transport errors become "ERROR" messages chosen by HTTP status.
 * getInstance must be called first, because it builds the UserSession used by each request and by
 * the reply handler.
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

public class BeneficiaryAddRequester implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = BeneficiaryAddRequester.class.getSimpleName();
    /**
     * Shared across the process; its listener field is rewritten on every request and every reply.
     */
    private static BeneficiaryAddRequester instance;
    Context context;
    RequestQueue requestQueue;
    private static UserSession prefs;
    ResponseListener listener;
    private ResponseParser responseParser;
    /**
     * URL of the most recently sent request, used only in crash-log entries; it is "blank" before
     * any request.
     */
    private String lastRequestKey = "blank";

    private BeneficiaryAddRequester(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's application context wins, and the shared UserSession is built with it.
     */
    public static BeneficiaryAddRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryAddRequester(context.getApplicationContext());
            prefs = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        // Each request keeps its own caller's listener and restores it before its reply is handled.
        this.listener = listener;
        final ResponseListener requestListener = listener;
        // The callbacks only restore the listener and forward to this class's onResponse and
        // onErrorResponse, so all parsing stays in one place.
        ApiRequest request = new ApiRequest(prefs, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BeneficiaryAddRequester.this.listener = requestListener;
                BeneficiaryAddRequester.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BeneficiaryAddRequester.this.listener = requestListener;
                BeneficiaryAddRequester.this.onErrorResponse(error);
            }
        });
        if (AppConstants.debugMode) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequestKey = url.toString();
        // With one retry and multiplier 1, the first attempt waits 300000 ms and the retry 600000
        // ms.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Errors carrying a response body report by status code; the rest report a server error.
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
                // Example: a 404 with a body reports messageNotFound; a timeout with no network
                // response goes to the else branch below.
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
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.messageServerError);
        }
        // Logged on every error path, after the listener has been told.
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
                if (statusCode.equals("TXN")) {
                    // getString returns nested objects as JSON text, so data, remitter and
                    // beneficiary are each re-parsed; a missing key throws into the catch.
                    JSONObject dataObj = new JSONObject(obj.getString("data"));
                    JSONObject remitter = new JSONObject(dataObj.getString("remitter"));
                    JSONObject beneficiary = new JSONObject(dataObj.getString("beneficiary"));
                    String senderId = remitter.getString("id");
                    // The remitter id is saved before the beneficiary fields are read, so it stays
                    // saved even if a later read fails and the caller gets ERROR.
                    prefs.saveRemitterId(senderId);

                    String state = beneficiary.getString("status");
                    // The id is read before the status check, so it is required even when status
                    // is "1".
                    String beneId = beneficiary.getString("id");
                    // Example: status "0" with id "42" reports ("ADD", "42"); status "1" reports
                    // ("ADD", "1"); any other status also reports the id.
                    if(state.equals("0")) {
                        listener.onResult("ADD", beneId);
                    }else if(state.equals("1")){
                        listener.onResult("ADD", state);
                    }else{
                        listener.onResult("ADD", beneId);
                    }
                } else {
                    // The server's statuscode becomes the result and its status text the message,
                    // so callers must handle codes other than ADD and ERROR.
                    listener.onResult(statusCode, status);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key ends here with a fixed message, and the raw response
            // goes to the crash log with the latest URL.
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
