/*
 * Fetches the dashboard's service counters and info-popup settings through the shared queue and
 * saves them in a UserSession. post stores the listener and queues the request. onResponse writes
 * the values and reports to whatever listener was stored last, which may be null. The instance and
 * its session store are both created once, from the application context, on the first getInstance
 * call.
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
 * The home screen's second startup fetch: the user's per-service counters and the info popup,
 * stored in the session for the dashboard. Reply: {"prepaid", "postpaid", "dth", "landline",
 * "electricity", "insurance", "infopopup" ("true" shows it), "infotitle", "infohtml"}; reported as
 * ("SECOND", "Load") to a listener, if one is given.
 */
public class SecondDataRequest implements Response.ErrorListener, Response.Listener<String> {
    private static UserSession store;
    private static SecondDataRequest instance;
    public static final String TAG = SecondDataRequest.class.getSimpleName();
    ResponseListener callback;
    Context context;
    RequestQueue queue;

    private SecondDataRequest(Context context) {
        this.context = context;
        this.queue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static SecondDataRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SecondDataRequest(context.getApplicationContext());
            store = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public void post(ResponseListener callBack, String url, Map<String, String> params) {

        this.callback = callBack;
        ApiRequest request = new ApiRequest(store, url, params, this, this);

        if (AppConstants.debugMode) Log.e(TAG, url.toString() + params.toString());
        // Five-minute timeout and one retry; with backoff multiplier 1, Volley adds the current
        // timeout to itself, so the retry waits 300000 + 300000 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every network failure gets this one message, whatever its HTTP code.
        report("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // getString throws for any missing key, sending control to the catch and reporting
            // ERROR. The counters are stored before the popup fields are read, so a reply lacking
            // only infopopup still leaves the new counters saved.
            store.setServiceCounts(object.getString("prepaid"), object.getString("postpaid"),
                    object.getString("dth"), object.getString("landline"),
                    object.getString("electricity"), object.getString("insurance"));
            store.setInfoPopup(object.getString("infopopup"), object.getString("infotitle"),
                    object.getString("infohtml"));
            report("SECOND", "Load");
        } catch (Exception e) {
            report("ERROR", "Something wrong happening!!");
            if (AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        // Logged after reporting, so the listener has already run when the raw reply appears in
        // the log.
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }

    /** The callers that only want the data stored pass no listener. */
    private void report(String status, String message) {
        if (callback != null) {
            callback.onResult(status, message);
        }
    }
}
