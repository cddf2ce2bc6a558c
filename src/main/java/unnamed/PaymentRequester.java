/*
 * Sends payment-mode requests through the shared Volley queue and turns the reply into spinner
 * entries and master records. request stores the listener and queues an ApiRequest whose success
 * and error handlers are this object. Volley later calls onResponse or onErrorResponse, and both
 * report through whichever listener is stored at that moment. The instance, its UserSession and
 * the last URL are shared by every caller, so a second request made before the first answers sends
 * the first reply to the newer listener.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the payment modes of a payment request: a JSON array of {"code", "label"}. The labels go
 * to SessionData2.paymentModeList, the label-to-code records to SessionData2.masterRecords and the
 * session; reported as "MODE". An empty reply is reported as "ELSE".
 */
public class PaymentRequester implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = PaymentRequester.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static PaymentRequester instance;
    private static UserSession apiContext;
    private String lastRequest = "blank";
    ResponseListener callback;

    private PaymentRequester(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the Context and UserSession for the life of the process; later calls
     * ignore their argument.
     */
    public static PaymentRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequester(context);
            apiContext = new UserSession(context);
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> parameter) {
        // One listener is held: a new call replaces it.
        this.callback = callback;
        ApiRequest req = new ApiRequest(apiContext, url, parameter, this, this);
        if (AppConstants.debugMode) {
            Log.e(TAG, url + parameter.toString());
        }
        lastRequest = url;
        // Each attempt waits up to 300000 ms (five minutes), with Volley's default retry count and
        // backoff, so a timed-out request may be sent again.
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
        // A failure with no HTTP response, such as a timeout or no connection, has no
        // networkResponse and counts as status 0. It then falls to the generic server-error
        // message.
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
        // The crash report is made after the listener has heard the error, and carries the failed
        // URL and the error text.
        CrashReporter.getInstance().report(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Three texts count as having no modes: the literal "null", an empty body and "[]".
            // Nothing is stored for any of them.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "No payment mode found!");
            } else {
                JSONArray array = new JSONArray(response);
                List<SpinnerItem> modes = new ArrayList<SpinnerItem>();
                List<MasterRecord> records = new ArrayList<MasterRecord>();
                // Each element needs both "code" and "label", because getString throws on a
                // missing key. The lists are assigned only after the whole loop, so a bad element
                // leaves the earlier static lists and the saved records unchanged.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    modes.add(new SpinnerItem(object.getString("code"), object.getString("label")));
                    records.add(new MasterRecord(object.getString("label"), object.getString("code")));
                }
                SessionData2.paymentModeList = modes;
                SessionData2.masterRecords = records;
                apiContext.saveMasterRecords(records);
                callback.onResult("MODE", "Load");
            }
        } catch (Exception e) {
            // Any parse failure, including a reply that is not a JSON array, reaches the listener
            // as ERROR, and the raw response goes to the crash reporter.
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().report(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
