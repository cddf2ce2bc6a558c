/*
 * Supplies the three hooks a StickyReportAdapter subclass fills in: how to fill an item_cashback
 * row, what text stands for an item, and which header groups it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.prirevik.R;

import java.util.List;

/** Cashback offers under sticky category headers. */
public class CashBackAdapter extends StickyReportAdapter<CashBackItem> {

    public CashBackAdapter(Context context, List<CashBackItem> items) {
        super(context, items, R.layout.item_cashback);
    }

    @Override
    protected void bind(View row, CashBackItem item, int position) {
        text(row, R.id.cashback_title, item.getTitle());
        text(row, R.id.cashback_value, item.getValue());
        text(row, R.id.cashback_validity, item.getValidity());
        text(row, R.id.cashback_detail, item.getDetail());
    }

    @Override
    protected String searchText(CashBackItem item) {
        // Category, title, value and detail are joined with single spaces; validity is not
        // included.
        return item.getCategory() + " " + item.getTitle() + " " + item.getValue() + " " + item.getDetail();
    }

    @Override
    protected String headerText(CashBackItem item) {
        return item.getCategory();
    }
}
