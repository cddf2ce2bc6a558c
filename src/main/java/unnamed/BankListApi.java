/*
 * Fetches a list of bank rows through the shared Volley queue, parses them into BankItem objects,
 * publishes them in AppData2.bankItems and then signals the listener with "LOAD". The singleton
 * and static session are created on the first getInstance call only. bankList is replaced on every
 * reply, and lastRequestKey on every send. Volley errors and parse failures reach the listener as
 * "ERROR" and are recorded with CrashReporter.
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

/**
 * A singleton that parses the bank list response into AppData2.bankItems. Each request reports to
 * its own listener.
 */
public class BankListApi implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = BankListApi.class.getSimpleName();
    RequestQueue requestQueue;
    Context context;
    private static BankListApi instance;
    private static UserSession session;
    ResponseListener listener;
    List<BankItem> bankList;

    private String lastRequestKey = "blank";

    private BankListApi(Context c) {
        this.context = c;
        requestQueue = RequestQueueProvider.getInstance(this.context).getRequestQueue();
    }

    /**
     * Singleton instance creation
     * @param context context is passed for internal http queue initialization
     */
    public static BankListApi getInstance(Context context) {
        if (instance == null) {
            instance = new BankListApi(context);
            session=new UserSession(context);
        }
        return instance;
    }

    /**
     * Sends a request and stores the parsed bank list.
     * @param url request url
     * @param params parameters to be passed to server
     */
    public void sendRequest(
            final ResponseListener listener,
            final String url,
            final Map<String, String> params) {
        this.listener = listener;
        ApiRequest req = new ApiRequest(session, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A later sendRequest may have replaced the shared field while this request was in
                // flight, so it is reset to this call's listener right before delegating.
                BankListApi.this.listener = listener;
                BankListApi.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BankListApi.this.listener = listener;
                BankListApi.this.onErrorResponse(error);
            }
        });
        if (AppConstants.debugMode) Log.e(TAG, url.toString()+params.toString());
        // Unlike the listener, this key is not restored per request, so a crash record can carry
        // the URL of a newer request.
        lastRequestKey = url.toString();
        // 300 s timeout, one retry
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f)
        );

        // With backoff multiplier 1, Volley doubles the timeout for the single retry, so an error
        // can take up to about 900 s to arrive.
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error is reported as "ERROR" with this connection message, whatever its
        // cause.
        listener.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        CrashReporter.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // A fresh list for each reply; it reaches AppData2.bankItems only after every row has
            // parsed.
            bankList = new ArrayList<>();
            // For "null", "" or "[]" nothing is parsed and AppData2.bankItems keeps its previous
            // value, yet the listener below still receives "LOAD".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

            }else{
                JSONArray jsonArr = new JSONArray(response);

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject obj = jsonArr.getJSONObject(i);
                    BankItem bankItem = new BankItem();
                    // getString throws on any missing key, so one incomplete row sends the whole
                    // reply to the catch block as "ERROR" and leaves AppData2.bankItems unchanged.
                    // BankItem.listFrom would fill such fields with "" instead.
                    bankItem.setId(obj.getString("id"));
                    bankItem.setBankName(obj.getString("bankname"));
                    bankItem.setIfsc(obj.getString("ifsc"));
                    bankItem.setBankCode(obj.getString("bank_code"));
                    bankItem.setBankId(obj.getString("bank_id"));
                    bankList.add(bankItem);
                }
                AppData2.bankItems = bankList;
            }
            listener.onResult("LOAD", "Load");

        } catch (final Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(lastRequestKey + " " + response));
            if (AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
