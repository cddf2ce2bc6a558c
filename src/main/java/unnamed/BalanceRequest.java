package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Loads the InstantPay remitter (session values), its beneficiaries (BankCache.bankList) and the
 * transfer limits (BankCache.instance): "TXN" when done; also refreshes the IPAY wallet.
 */
public class BalanceRequest extends DmrRequest {

    private static BalanceRequest instance;

    private BalanceRequest(Context context) {
        super(context);
    }

    public static BalanceRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceRequest(context);
        }
        return instance;
    }

    @Override
    protected void onList(JSONArray list) throws Exception {
        List<DmrBeneficiary> rows = DmrBeneficiary.listFrom(list);
        BankCache.bankList.clear();
        BankCache.bankList.addAll(rows);
    }

    @Override
    protected void onReply(JSONObject reply) throws Exception {
        JSONObject limits = reply.optJSONObject("limits");
        if (limits != null) {
            BankCache.instance = DmrSettings.from(limits);
        }
    }
}
