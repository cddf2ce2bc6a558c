/*
 * Sends one form request through the shared Volley queue and reduces the JSON reply to a single
 * (status, message) call on a ResponseListener. A success reply of type "327" becomes the status
 * "00". getInstance builds the one object and the static UserSession on the first call.
 * sendRequest stores the listener and URL, then queues an ApiRequest whose success and error
 * callbacks are this object. Both onResponse and onErrorResponse report to whichever listener the
 * most recent sendRequest stored, because every request shares that field.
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

public class AddBeneficiaryApi implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = AddBeneficiaryApi.class.getSimpleName();
    RequestQueue requestQueue;
    Context context;
    private static AddBeneficiaryApi instance;
    private static UserSession session;
    ResponseListener listener;

    private String lastRequestKey = "blank";

    private AddBeneficiaryApi(Context c) {
        this.context = c;
        requestQueue = RequestQueueProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * Singleton instance creation
     * @param context context is passed for internal http queue initialization
     */
    public static AddBeneficiaryApi getInstance(Context context) {
        // Only the first call's context is used, for both the request queue and the session;
        // contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new AddBeneficiaryApi(context);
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
        ApiRequest req = new ApiRequest(session, url, params, this, this);
        if (AppConstants.debugMode) Log.e(TAG, url.toString()+params.toString());
        // Overwritten on every send, so crash reports carry the URL of the latest request.
        lastRequestKey = url.toString();
        // 300 s timeout, one retry
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f)
        );

        // On a retry Volley adds timeout × multiplier to the timeout, so with multiplier 1 the
        // single retry waits 600 s. onErrorResponse can therefore come about 900 s after queueing.
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error, including an HTTP error status, is reported with this connection
        // message and status "ERROR"; only the crash record keeps the real error text.
        listener.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        CrashReporter.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            // The literal text "null", an empty body or an empty JSON array counts as no reply and
            // is reported as "ELSE" without parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
                CrashReporter.getInstance().recordException(new Exception(lastRequestKey + " " + response));
            } else {
                // All four keys are read with getString, so a body that is not a JSON object, or
                // that lacks any one key, throws and ends in the catch block as "ERROR".
                JSONObject json = new JSONObject(response);

                String responseStatus = json.getString("status");
                String responseMessage = json.getString("message");
                String responseTypeId = json.getString("response_type_id");
                String responseStatusId = json.getString("response_status_id");

                // Worked example: status "0", type "327" and status id "0" give onResult("00",
                // message). The same reply with status id "1" gives onResult("0", message), and
                // status "2" with any type gives onResult("2", message).
                if (responseStatus.equals("0") && responseTypeId.equals("327")) {

                    switch (responseStatusId) {
                        case "0":
                            listener.onResult("00", responseMessage);
                            break;

                        default:
                            listener.onResult(responseStatus, responseMessage);
                            break;
                    }

                }else{
                    listener.onResult(responseStatus, responseMessage);
                }
            }

        } catch (final Exception e) {
            // A null response, a parse failure or an exception thrown by the listener itself all
            // end here; in the last case the listener is called a second time, now with "ERROR".
            listener.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(lastRequestKey + " " + response));
            if (AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
