package unnamed;

import android.content.Context;
import android.view.View;

import com.prirevik.R;

import java.util.List;

/**
 * Wallet-to-wallet transfers under sticky date headers; filter(text) matches name, mobile, amount,
 * type, remark and id.
 */
public class WalletListAdapter extends StickyReportAdapter<WalletEntry> {

    ApiCallback callback;
    String fromDate, toDate, filterA, filterB;

    public WalletListAdapter(Context context, List<WalletEntry> items, ApiCallback callback, String fromDate,
                             String toDate, String filterA, String filterB) {
        super(context, items, R.layout.item_wallet);
        this.callback = callback;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.filterA = filterA;
        this.filterB = filterB;
    }

    @Override
    protected void bind(View row, WalletEntry item, int position) {
        text(row, R.id.wallet_name, item.getName());
        text(row, R.id.wallet_mobile, item.getMobile());
        text(row, R.id.wallet_amount, AppConstants.rupeePrefix + item.getAmount());
        text(row, R.id.wallet_type, item.getType());
        text(row, R.id.wallet_balance, item.getBalance());
        text(row, R.id.wallet_remark, item.getRemark());
        text(row, R.id.wallet_time, item.getTimestamp());
        text(row, R.id.wallet_id, item.getTranId());
    }

    @Override
    protected String searchText(WalletEntry item) {
        return item.getName() + " " + item.getMobile() + " " + item.getAmount() + " " + item.getType()
                + " " + item.getRemark() + " " + item.getTranId();
    }

    @Override
    protected String headerText(WalletEntry item) {
        return dayOf(item.getTimestamp());
    }
}
