/*
 * Posts a form to a plan URL through the shared Volley queue and turns the JSON reply into
 * PlanItem objects for OperatorCache. request stores its listener in a field, so the latest
 * caller's listener also hears the replies to any earlier requests still in flight. HTTP failures
 * map to fixed AppConstants messages by status code, and unreadable replies map to a generic
 * message. Both kinds of failure are also logged through CrashReporter, labelled with the last
 * URL.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that fetches DTH plans from a plan URL, answered with {"status":"SUCCESS"|"FAILED",
 * "message","plans":[{"category","name","detail","amount","onemonth","threemonth","sixmonth","year"}]}.
 * On SUCCESS the plans go to OperatorCache.cachedItems; the listener hears onResult(status, message),
 * or ("ERROR", message) on a failure.
 */
public class ApiClient2 implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = ApiClient2.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static ApiClient2 instance;
    private static UserSession apiContext;
    /**
     * URL of the latest request, used only to label crash logs; it reads "blank" until the first
     * request.
     */
    private String lastRequest = "blank";
    ResponseListener callback;

    private ApiClient2(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static ApiClient2 getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient2(context);
            // The session is created once, together with the instance, and every ApiRequest built
            // here shares it.
            apiContext = new UserSession(context);
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> parameter) {
        // Overwrites any earlier listener; replies to overlapping requests all go to this one.
        this.callback = callback;
        ApiRequest req = new ApiRequest(apiContext, url, parameter, this, this);
        if (AppConstants.debugMode) {
            Log.e(TAG, url + parameter.toString());
        }
        lastRequest = url;
        // Sets a 300000 ms (five-minute) initial timeout with Volley's default retry count and
        // backoff multiplier, so a slow plan fetch is not cut off early.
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
        // A null networkResponse, as with a timeout or no connection, becomes 0 and falls through
        // to the generic server-error message.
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
        CrashReporter.getInstance().log(lastRequest + " " + error);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // getString throws when "status" is missing, which sends the reply to the catch block.
            // Any status other than SUCCESS leaves the cached plans as they were.
            if (object.getString("status").equals("SUCCESS")) {
                JSONArray array = object.getJSONArray("plans");
                List<PlanItem> items = new ArrayList<>();
                // Each plan must carry all eight keys. One missing key throws, so nothing is
                // cached and the listener gets the generic error instead.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject plan = array.getJSONObject(i);
                    PlanItem item = new PlanItem();
                    item.setCategory(plan.getString("category"));
                    item.setName(plan.getString("name"));
                    item.setDetail(plan.getString("detail"));
                    item.setAmount(plan.getString("amount"));
                    item.setOneMonthPrice(plan.getString("onemonth"));
                    item.setThreeMonthPrice(plan.getString("threemonth"));
                    item.setSixMonthPrice(plan.getString("sixmonth"));
                    item.setYearPrice(plan.getString("year"));
                    items.add(item);
                }
                // The list is assigned only after every plan has parsed, so readers never see a
                // half-filled list.
                OperatorCache.cachedItems = items;
            }
            // Runs for every status, so the listener gets the server's own status word. optString
            // gives an empty string when "message" is absent.
            callback.onResult(object.getString("status"), object.optString("message"));
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().log(lastRequest + " " + response);
        }
        if (AppConstants.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}

