/*
 * Runs a transfer through the DmrRequest base but reports to a BillResponseListener. sendRequest
 * keeps the listener, clears the last result and passes null up as the base listener. onReply
 * builds a RechargeResponse from the reply's "result" object, and report hands the code, the
 * message and that response on. The singleton holds one listener and one result at a time.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends an RBL transfer. The reply's "result" object ({"status": SUCCESS|PENDING|FAILED,
 * "message"}) becomes a RechargeResponse, handed on with the code ("TRANSFER") and message.
 */
public class TransferRequest3 extends DmrRequest {

    private static TransferRequest3 instance;
    private BillResponseListener billListener;
    private RechargeResponse result;

    private TransferRequest3(Context context) {
        super(context);
    }

    public static TransferRequest3 getInstance(Context context) {
        if (instance == null) {
            instance = new TransferRequest3(context);
        }
        return instance;
    }

    public void sendRequest(BillResponseListener listener, String url, Map<String, String> params) {
        billListener = listener;
        result = null;
        super.sendRequest(null, url, params);
    }

    @Override
    protected void onReply(JSONObject reply) throws Exception {
        JSONObject object = reply.optJSONObject("result");
        if (object != null) {
            result = new RechargeResponse();
            result.setStatus(object.optString("status"));
            result.setMessage(object.optString("message"));
            result.setBalance(object.optString("balance"));
            result.setTransactionId(object.optString("txnid"));
        }
    }

    @Override
    protected void report(String code, String message) {
        if (billListener != null) {
            // For "ERROR" the listener gets null. For any other code it gets the response onReply
            // built, or null when the reply had no "result" object.
            billListener.onRechargeResponse(code, message, "ERROR".equals(code) ? null : result);
        }
    }
}
