/*
 * Fetches a list of recharge records through the shared Volley queue and parses the JSON array
 * reply into RechargeRecord objects. It publishes them in SessionData2.records before telling the
 * listener. Each request carries its own wrapper listeners, which copy their callback back into
 * the shared field before delegating, so a reply reaches the caller that queued it.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHistoryLoader implements Response.ErrorListener, Response.Listener<String> {
    private static UserSession store;
    private static RechargeHistoryLoader instance;
    public static final String TAG = RechargeHistoryLoader.class.getSimpleName();
    ResponseListener callback;
    Context context;
    RequestQueue queue;
    /**
     * Replaced by a new list on every reply and then assigned to SessionData2.records.
     */
    List<RechargeRecord> records;

    private RechargeHistoryLoader(Context context) {
        this.context = context;
        this.queue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    public static RechargeHistoryLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeHistoryLoader(context.getApplicationContext());
            store = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(ResponseListener callBack, String url, Map<String, String> params) {

        this.callback = callBack;
        final ResponseListener requestCallback = callBack;
        ApiRequest request = new ApiRequest(store, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores this request's listener, since a later sendRequest may have replaced
                // the shared field.
                callback = requestCallback;
                RechargeHistoryLoader.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback = requestCallback;
                RechargeHistoryLoader.this.onErrorResponse(error);
            }
        });

        if (AppConstants.debugMode) Log.e(TAG, url.toString() + params.toString());
        // The first attempt times out after 300000 ms; one retry is allowed with backoff
        // multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            records = new ArrayList<RechargeRecord>();
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray notices = new JSONArray(response);
                for (int i = 0;i<notices.length();i++){
                    JSONObject object = notices.getJSONObject(i);
                    String providerName = object.getString("providername");
                    String mobileNumber = object.getString("mn");
                    String amount = object.getString("amt");
                    String deduction = object.getString("deduction");
                    String balance = object.getString("balance");
                    String opTranId = object.getString("optranid");
                    String status = object.getString("status");
                    String timestamp = object.getString("timestamp");
                    String isRefundRequest = object.getString("isrefundrequest");
                    String refundProcessed = object.getString("isrefundprocessed");
                    String reqId = object.getString("reqid");
                    String tranId = object.getString("tranid");
                    RechargeRecord record = new RechargeRecord();
                    record.setProviderName(providerName);
                    record.setMobileNumber(mobileNumber);
                    record.setAmount(amount);
                    record.setDeduction(deduction);
                    record.setBalance(balance);
                    record.setOpTranId(opTranId);
                    record.setStatus(status);
                    record.setTimestamp(timestamp);
                    record.setIsRefundRequest(isRefundRequest);
                    record.setIsRefundProcessed(refundProcessed);
                    record.setReqId(reqId);
                    record.setTranId(tranId);
                    records.add(record);
                }
                SessionData2.records = records;
                callback.onResult("LAST", "Load");
            }else {
                // null, empty and [] bodies publish an empty list and still report LAST with Load,
                // so an empty history looks the same to the listener as a loaded one.
                SessionData2.records = records;
                callback.onResult("LAST", "Load");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
