/*
 * Fetches the dashboard banner list through the shared queue and publishes it in
 * DataHolder.banners. request stores the listener and queues the call. onResponse builds the whole
 * list first and only then assigns it, so a reply that fails midway leaves the previous banners in
 * place and reports ERROR instead. The instance and its session store are made once, from the
 * application context, on the first getInstance call.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Loads the dashboard's banners into DataHolder.banners. Reply: a JSON array of {"url"}; an empty
 * list is allowed. Reported as ("899", "Load"), the code the dashboard shows banners on.
 */
public class StatementApi implements Response.ErrorListener, Response.Listener<String> {
    private static UserSession store;
    private static StatementApi instance;
    public static final String TAG = StatementApi.class.getSimpleName();
    ResponseListener callback;
    Context context;
    RequestQueue queue;

    private StatementApi(Context context) {
        this.context = context;
        this.queue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static StatementApi getInstance(Context context) {
        if (instance == null) {
            instance = new StatementApi(context.getApplicationContext());
            store = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public void request(ResponseListener callBack, String url, Map<String, String> params) {

        this.callback = callBack;
        ApiRequest request = new ApiRequest(store, url, params, this, this);

        if (AppConstants.debugMode) Log.e(TAG, url.toString() + params.toString());
        // Five-minute first timeout and one retry; backoff 1 doubles the timeout, so the retry may
        // take 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network failure gets this single message, regardless of HTTP code.
        report("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            List<BannerImage> banners = new ArrayList<BannerImage>();
            // Replies of null, empty or [] skip parsing and publish an empty list, which is still
            // reported as 899.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    // An element without url throws and aborts the loop, so no partial list is
                    // ever published.
                    banners.add(new BannerImage(array.getJSONObject(i).getString("url")));
                }
            }
            // This replaces the reference, so a screen still holding the old list keeps the old
            // banners.
            DataHolder.banners = banners;
            report("899", "Load");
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
