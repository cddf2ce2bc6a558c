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
 * The wallet request of the dashboard's wallet tile (and the contact screen's hidden submit).
 * Reply: {"statuscode", "status"}; reported as (statuscode, status).
 */
public class WalletApi implements Response.ErrorListener, Response.Listener<String> {
    private static UserSession store;
    private static WalletApi instance;
    public static final String TAG = WalletApi.class.getSimpleName();
    ResponseListener callback;
    Context context;
    RequestQueue queue;

    private WalletApi(Context context) {
        this.context = context;
        this.queue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static WalletApi getInstance(Context context) {
        if (instance == null) {
            instance = new WalletApi(context.getApplicationContext());
            store = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public void request(ResponseListener callBack, String url, Map<String, String> params) {

        this.callback = callBack;
        ApiRequest request = new ApiRequest(store, url, params, this, this);

        if (AppConstants.debugMode) Log.e(TAG, url.toString() + params.toString());
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        report("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            report(object.getString("statuscode"), object.getString("status"));
        } catch (Exception e) {
            report("ERROR", "Something wrong happening!!");
            if (AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }

    /** The callers that only want the data stored pass no listener. */
    private void report(String status, String message) {
        if (callback != null) {
            callback.onResult(status, message);
        }
    }
}
