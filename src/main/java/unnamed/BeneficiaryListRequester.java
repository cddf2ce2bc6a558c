/*
 * Posts a beneficiary-list request through the shared Volley queue and turns the JSON array reply
 * into FundTransferRecord objects published in AppData.statements. A single instance serves every
 * caller. sendRequest stores the caller's listener and URL in fields that the next call
 * overwrites, and ApiRequest delivers the reply to this object's onResponse or onErrorResponse.
 * Those methods report a status/message pair to the stored listener: BENE for a parsed or empty
 * array, ELSE for a blank reply, and ERROR for parse or network failures.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryListRequester implements Response.ErrorListener,Response.Listener<String>  {

    /**
     * Created on the first getInstance and kept for the life of the process. prefs is set at the
     * same moment and shared by every request.
     */
    private static BeneficiaryListRequester instance;
    public static final String TAG = BeneficiaryListRequester.class.getSimpleName();
    private static UserSession prefs;
    /**
     * Holds only the most recent request's URL, for crash logs. It reads "blank" until
     * the first send.
     */
    private String requestDescription="blank";

    Context context;
    /**
     * Overwritten by each sendRequest and read when a reply arrives.
     */
    ResponseListener resultListener;
    RequestQueue requestQueue;
    /**
     * Replaced on each successful reply and then published to AppData.statements.
     */
    List<FundTransferRecord> beneficiaries;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    private BeneficiaryListRequester(Context context) {
        this.context = context;
        // Uses the queue from RequestQueueProvider instead of owning one.
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Returns the instance
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static BeneficiaryListRequester getInstance(Context context) {
        // Only the first caller's application context is kept; contexts passed later are ignored.
        if (instance == null) {
            instance = new BeneficiaryListRequester(context.getApplicationContext());
            prefs = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Sends the API request.
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void sendRequest(ResponseListener resultListener,String apiTail, Map<String, String> params) {
        this.resultListener = resultListener;
        String url = apiTail;
        // This object is passed as both the success and error listener, so both reply paths land
        // in the methods below.
        ApiRequest volleyRequest = new ApiRequest(prefs,url, params, this, this);

        if(AppConstants.debugMode) Log.e(TAG, url.toString() + params.toString());
        requestDescription=(url.toString());
        // 300000 ms initial timeout and one retry. Volley adds timeout × multiplier on each retry,
        // so the retry waits 600000 ms.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(volleyRequest);
    }

    /////////////////////////////////error/////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Handles the error response.
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public void onErrorResponse(VolleyError error) {
        // 404, 500, 503 and 504 each get their own message, and other codes get the generic server
        // error. When the error carries no response or no data, the generic server error is sent,
        // and the crash log below is still written.
        try{
            NetworkResponse response = error.networkResponse;
            if(response != null && response.data != null){
                int errorCode = 0;
                if(response != null){
                    errorCode = response.statusCode;
                }
                if(errorCode == 404){
                    resultListener.onResult("ERROR", AppConstants.messageNotFound);
                }else if(errorCode == 500){
                    resultListener.onResult("ERROR", AppConstants.messageInternalError);
                }else if(errorCode == 503){
                    resultListener.onResult("ERROR", AppConstants.messageMaintenance);
                }else if(errorCode == 504){
                    resultListener.onResult("ERROR", AppConstants.messageGatewayTimeout);
                }else{
                    resultListener.onResult("ERROR", AppConstants.messageServerError);
                }
                if(AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }else{
                resultListener.onResult("ERROR", AppConstants.messageServerError);
            }
        }catch(Exception e){
            e.printStackTrace();
            resultListener.onResult("ERROR", AppConstants.messageServerError);
        }
        // Runs after every branch above, including the catch, prefixed with the last URL sent.
        CrashReporter.getInstance().log(new Exception(requestDescription+" "+error.toString()));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Handles the success response.
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public void onResponse(String response) {
        try {
            beneficiaries = new ArrayList<>();
            // The literal strings null, empty and [] are handled first. Any other reply is parsed
            // as a JSON array, and a non-array reply or an entry missing any of the six keys
            // throws into the catch.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    FundTransferRecord fundTransferRecord;
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        fundTransferRecord = new FundTransferRecord();
                        // Keys are copied to setters exactly as written: id, acname, acno, ifsc,
                        // mobile and bankname go to accountName, accountNumber, ifscCode, amount,
                        // transactionId and transferType.
                        fundTransferRecord.setAccountName(jsonObject.getString("id"));
                        fundTransferRecord.setAccountNumber(jsonObject.getString("acname"));
                        fundTransferRecord.setIfscCode(jsonObject.getString("acno"));
                        fundTransferRecord.setAmount(jsonObject.getString("ifsc"));
                        fundTransferRecord.setTransactionId(jsonObject.getString("mobile"));
                        fundTransferRecord.setTransferType(jsonObject.getString("bankname"));
                        beneficiaries.add(fundTransferRecord);
                    }
                // Published before the listener is told, so the listener can read
                // AppData.statements at once.
                AppData.statements = beneficiaries;
                resultListener.onResult("BENE","Load");
            }else if(response.equals("[]")){
                // An empty array still publishes, clearing any earlier list, and reports BENE with
                // a different message.
                AppData.statements = beneficiaries;
                resultListener.onResult("BENE","Not load!");
            }else{
                // Only the literal strings null and empty reach this branch.
                resultListener.onResult("ELSE","Server not Responding!");
                CrashReporter.getInstance().log(new Exception(requestDescription+" "+response));
            }
        } catch (Exception e) {
            // Parse failures are reported as ERROR and logged with the URL and the raw reply.
            resultListener.onResult("ERROR","Something wrong happening!!");
            CrashReporter.getInstance().log(new Exception(requestDescription+" "+response));
            if(AppConstants.debugMode) Log.e(TAG, e.toString());
        }
        // Runs whichever branch was taken, including after a caught exception.
        if(AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
