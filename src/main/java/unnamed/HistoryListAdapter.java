/*
 * Fills the transaction history layout for StickyReportAdapter. bind writes each value into its
 * view by id, searchText joins the searchable values with spaces, and headerText takes each row's
 * header from its timestamp through dayOf.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.prirevik.R;

import java.util.List;

/**
 * Transaction history rows under sticky date headers. The screen's search box narrows the rows
 * with filter(text), matched against operator, number, summary, status, amount and id.
 */
public class HistoryListAdapter extends StickyReportAdapter<ApiEvent> {

    ApiCallback callback;
    String fromDate, toDate, keyword, type;

    public HistoryListAdapter(Context context, List<ApiEvent> items, ApiCallback callback, String fromDate,
                              String toDate, String keyword, String type) {
        super(context, items, R.layout.item_history);
        this.callback = callback;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.keyword = keyword;
        this.type = type;
    }

    @Override
    protected void bind(View row, ApiEvent item, int position) {
        text(row, R.id.history_operator, item.getOpName());
        text(row, R.id.history_number, item.getMn());
        text(row, R.id.history_amount, AppConstants.rupeePrefix + item.getAmount());
        text(row, R.id.history_status, item.getStatus());
        text(row, R.id.history_summary, item.getSummary());
        // One view shows deduction and balance together, fed into the label_deduction_balance
        // format in that order.
        text(row, R.id.history_balance, context.getString(R.string.label_deduction_balance, item.getDeduction(), item.getBalance()));
        text(row, R.id.history_time, item.getTimestamp());
        text(row, R.id.history_id, item.getTranId());
    }

    @Override
    protected String searchText(ApiEvent item) {
        // Timestamp and balance are left out, so a date typed in the search box matches only if it
        // appears in another value. How the text is compared is up to StickyReportAdapter.
        return item.getOpName() + " " + item.getMn() + " " + item.getSummary() + " " + item.getStatus()
                + " " + item.getAmount() + " " + item.getTranId();
    }

    @Override
    protected String headerText(ApiEvent item) {
        return dayOf(item.getTimestamp());
    }
}
