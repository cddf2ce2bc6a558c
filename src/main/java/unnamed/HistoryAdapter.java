/*
 * Fills the money-transfer history layout for StickyReportAdapter, which is given the items and
 * the row layout. This class supplies only the three hooks: bind writes each value into its view
 * by id through text(), searchText hands back the item's own getSearchText, and headerText takes
 * each row's header from its date through dayOf.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.prirevik.R;

import java.util.List;

/**
 * Money-transfer (DMR) history rows under sticky date headers; filter(text) matches beneficiary,
 * account, bank, amount, status, reference and id.
 */
public class HistoryAdapter extends StickyReportAdapter<DmrHistoryItem> {

    ApiCallback callback;
    String startDate, endDate, name, status;

    public HistoryAdapter(Context context, List<DmrHistoryItem> items, ApiCallback callback, String startDate,
                          String endDate, String name, String status) {
        super(context, items, R.layout.item_dmr_history);
        this.callback = callback;
        this.startDate = startDate;
        this.endDate = endDate;
        this.name = name;
        this.status = status;
    }

    @Override
    protected void bind(View row, DmrHistoryItem item, int position) {
        text(row, R.id.dmr_bene_name, item.getName());
        // The amount gets AppConstants.rupeePrefix in front; the other values are shown as given.
        text(row, R.id.dmr_amount, AppConstants.rupeePrefix + item.getAmount());
        text(row, R.id.dmr_account, item.getAccountNumber());
        text(row, R.id.dmr_bank, item.getBankName());
        text(row, R.id.dmr_status, item.getStatus());
        text(row, R.id.dmr_reference, item.getRrn());
        text(row, R.id.dmr_time, item.getDate());
        text(row, R.id.dmr_id, item.getId());
    }

    @Override
    protected String searchText(DmrHistoryItem item) {
        // Which fields can match is decided by DmrHistoryItem, not here.
        return item.getSearchText();
    }

    @Override
    protected String headerText(DmrHistoryItem item) {
        return dayOf(item.getDate());
    }
}
