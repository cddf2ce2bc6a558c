/*
 * Supplies the DMR requester's onReply hook. When the reply carries a limits object, it is
 * converted and stored in TransferLimits.limits. One instance is kept.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/** Loads the RBL bank list and the transfer limits: "BDL0" loaded. */
public class BankListRequest extends DmrRequest {

    private static BankListRequest instance;

    private BankListRequest(Context context) {
        super(context);
    }

    public static BankListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BankListRequest(context);
        }
        return instance;
    }

    @Override
    protected void onReply(JSONObject reply) throws Exception {
        // optJSONObject returns null when "limits" is missing or is not an object, so such a reply
        // leaves the previous limits in place.
        JSONObject limits = reply.optJSONObject("limits");
        if (limits != null) {
            TransferLimits.limits = DmrSettings.from(limits);
        }
    }
}
