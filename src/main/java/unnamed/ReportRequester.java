package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the report and statement requesters: posts the params through the app's request queue
 * and hands the reply body to the subclass's parser, which fills SessionData2 and tells the
 * listener. Replies are {"statuscode":"SUCCESS","status":message,"data":...}; another statuscode
 * is passed on as onResult(statuscode, status). A failed request gives onResult("ERROR", message); an unreadable reply gives
 * onResult("ERROR", "Something went wrong!").
 */
public abstract class ReportRequester implements Response.ErrorListener, Response.Listener<String> {

    protected final String tag = getClass().getSimpleName();

    protected final Context context;
    protected final RequestQueue requestQueue;
    protected final UserSession session;
    protected ResponseListener callback;
    private String lastRequest = "blank";

    protected ReportRequester(Context context) {
        this.context = context.getApplicationContext();
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
        this.session = new UserSession(this.context);
    }

    /** Sends the params to url; the newest listener hears the reply. */
    public void request(ResponseListener callback, String url, Map<String, String> parameter) {
        this.callback = callback;
        ApiRequest req = new ApiRequest(session, url, parameter, this, this);
        if (AppConstants.debugMode) {
            Log.e(tag, url + parameter.toString());
        }
        lastRequest = url;
        req.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    /**
     * Reads the reply envelope. Returns it when statuscode is SUCCESS; otherwise tells the listener
     * onResult(statuscode, status) and returns null.
     */
    protected JSONObject readEnvelope(String response) throws Exception {
        JSONObject reply = new JSONObject(response);
        String statuscode = reply.getString("statuscode");
        if (!statuscode.equals("SUCCESS")) {
            callback.onResult(statuscode, reply.optString("status"));
            return null;
        }
        return reply;
    }

    /** Reads the reply body: fills SessionData2 and calls callback.onResult. */
    protected abstract void parse(String response) throws Exception;

    @Override
    public void onResponse(String response) {
        if (AppConstants.debugMode) {
            Log.e(tag, "Response  :: " + response);
        }
        try {
            parse(response);
        } catch (Exception e) {
            CrashReporter.getInstance().log(lastRequest + " " + response);
            CrashReporter.getInstance().recordException(e);
            callback.onResult("ERROR", "Something went wrong!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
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
}
