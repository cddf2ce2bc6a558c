package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The money-transfer (DMR) and UPI requests: a POST of the params map whose JSON reply is
 * {"statuscode": code, "status": message, "session": {key: value, ...}, "list": [...]}. The
 * "session" values are saved in the UserSession under their keys (sender, remitter, balances),
 * "list" goes to {@link #onList} for the subclass to keep, then the listener gets
 * onResult(statuscode, status). A network error reports ("ERROR", message).
 */
public class DmrRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = DmrRequest.class.getSimpleName();
    private static DmrRequest instance;
    protected final Context context;
    protected final UserSession session;
    private final RequestQueue requestQueue;
    protected ResponseListener listener;
    private String lastRequestKey = "blank";

    protected DmrRequest(Context context) {
        this.context = context.getApplicationContext();
        session = new UserSession(this.context);
        requestQueue = RequestQueueProvider.getInstance(this.context).getRequestQueue();
    }

    public static DmrRequest getInstance(Context context) {
        if (instance == null) {
            instance = new DmrRequest(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        // One listener is held, so the latest caller gets the answer.
        this.listener = listener;
        ApiRequest request = new ApiRequest(session, url, params, this, this);
        if (AppConstants.debugMode) {
            Log.e(TAG, url + params.toString());
        }
        lastRequestKey = url;
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        requestQueue.add(request);
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    public void serverRequest(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    public void callApi(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    /** Keeps the reply's "list" rows; the base keeps none. */
    protected void onList(JSONArray list) throws Exception {
    }

    /** Reads the reply's other fields; the base reads none. */
    protected void onReply(JSONObject reply) throws Exception {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        report("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        CrashReporter.getInstance().log(new Exception(lastRequestKey + " " + error));
    }

    @Override
    public void onResponse(String response) {
        String code;
        String message;
        try {
            JSONObject reply = new JSONObject(response);
            code = reply.getString("statuscode");
            message = reply.optString("status", "");
            JSONObject values = reply.optJSONObject("session");
            if (values != null) {
                Iterator<String> keys = values.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    session.putValue(key, values.getString(key));
                }
            }
            JSONArray list = reply.optJSONArray("list");
            if (list != null) {
                onList(list);
            }
            onReply(reply);
        } catch (Exception e) {
            code = "ERROR";
            message = "Something wrong happening!!";
            CrashReporter.getInstance().log(new Exception(lastRequestKey + " " + response));
        }
        report(code, message);
    }

    /** Hands the outcome to the listener; subclasses with another listener type override it. */
    protected void report(String code, String message) {
        if (listener != null) {
            listener.onResult(code, message);
        }
    }
}
