/*
 * Binds each AccountFill to a row of the account-fill layout and tells its base class how to
 * search and group the rows. The search string joins amount, mode, reference, status, remark and
 * id with spaces. Each row's header comes from dayOf applied to its timestamp.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.prirevik.R;

import java.util.List;

/** DMR account fills under sticky date headers; filter(text) matches amount, mode, reference, status and id. */
public class AccountFillsAdapter extends StickyReportAdapter<AccountFill> {

    /**
     * Stored from the constructor; bind, searchText and headerText do not read them.
     */
    String startDate, endDate;

    public AccountFillsAdapter(Context context, List<AccountFill> items, String startDate, String endDate) {
        super(context, items, R.layout.item_account_fill);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    protected void bind(View row, AccountFill item, int position) {
        // The amount is shown after AppConstants.rupeePrefix.
        text(row, R.id.fill_amount, AppConstants.rupeePrefix + item.getAmount());
        text(row, R.id.fill_mode, item.getMode());
        text(row, R.id.fill_reference, item.getReference());
        text(row, R.id.fill_status, item.getStatus());
        text(row, R.id.fill_remark, item.getRemark());
        text(row, R.id.fill_time, item.getTimestamp());
        text(row, R.id.fill_id, item.getTranId());
    }

    @Override
    protected String searchText(AccountFill item) {
        // The remark is part of the searched text too, so a filter on a word from the remark
        // matches the row.
        return item.getAmount() + " " + item.getMode() + " " + item.getReference() + " " + item.getStatus()
                + " " + item.getRemark() + " " + item.getTranId();
    }

    @Override
    protected String headerText(AccountFill item) {
        // Rows whose timestamps give the same dayOf value share a header.
        return dayOf(item.getTimestamp());
    }
}
