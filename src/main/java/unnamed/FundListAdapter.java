/*
 * Lists fund-received rows in a RecyclerView and narrows them by a search text. The constructor
 * keeps the caller's list as the shown list and a copy of it as the full set. filter empties the
 * shown list and refills it from that copy, so the caller's list changes too. Rows put into the
 * caller's list after construction are not in the copy and drop out at the next filter call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the fund-received statement (funds this user got): who paid, amounts, balance, payment
 * details and time. filter(text) keeps the rows whose texts contain the text.
 */
public class FundListAdapter extends RecyclerView.Adapter<FundListAdapter.FundHolder> {

    private final Context context;
    private final List<FundEntry> items;
    private final List<FundEntry> allItems;
    ApiCallback callback;
    String fromDate, toDate;

    public FundListAdapter(Context context, List<FundEntry> items, ApiCallback callback, String fromDate, String toDate) {
        this.context = context;
        this.items = items;
        // A separate copy is needed because filter clears items; without it the first search would
        // lose every row for good.
        this.allItems = new ArrayList<FundEntry>(items);
        this.callback = callback;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /** The row's text views. */
    public static class FundHolder extends RecyclerView.ViewHolder {

        final TextView nameView, creditView, debitView, balanceView, infoView, modeView, idView, timeView;

        FundHolder(View row) {
            super(row);
            nameView = row.findViewById(R.id.fund_name);
            creditView = row.findViewById(R.id.fund_credit);
            debitView = row.findViewById(R.id.fund_debit);
            balanceView = row.findViewById(R.id.fund_balance);
            infoView = row.findViewById(R.id.fund_info);
            modeView = row.findViewById(R.id.fund_mode);
            idView = row.findViewById(R.id.fund_id);
            timeView = row.findViewById(R.id.fund_time);
        }
    }

    @Override
    public FundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        return new FundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fund, parent, false));
    }

    @Override
    public void onBindViewHolder(FundHolder holder, int position) {
        FundEntry item = items.get(position);
        holder.nameView.setText(item.getPaymentBy());
        // The raw credit string fills the label_fund_credit format, so the wording around the
        // amount comes from the resource.
        holder.creditView.setText(context.getString(R.string.label_fund_credit, item.getCredit()));
        holder.debitView.setText(context.getString(R.string.label_fund_debit, item.getDebit()));
        holder.balanceView.setText(context.getString(R.string.label_fund_balance, item.getBalance()));
        holder.infoView.setText(item.getPaymentInfo());
        holder.modeView.setText(item.getPaymentMode());
        holder.idView.setText(item.getTranId());
        holder.timeView.setText(item.getTimestamp());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Keeps only the rows whose texts contain the (lower-case) text; an empty text shows all. */
    public void filter(String text) {
        // text must not be null, as toLowerCase is called on it. Both the query and each row's
        // joined text are lower-cased with the default locale, so "upi" matches a row whose mode
        // is "UPI". Timestamp and balance are not in the joined text, so they never match.
        String query = text.toLowerCase(Locale.getDefault());
        items.clear();
        for (FundEntry item : allItems) {
            String row = (item.getPaymentBy() + " " + item.getUserId() + " " + item.getCredit() + " " + item.getDebit()
                    + " " + item.getPaymentInfo() + " " + item.getPaymentMode() + " " + item.getTranId())
                    .toLowerCase(Locale.getDefault());
            if (query.length() == 0 || row.contains(query)) {
                items.add(item);
            }
        }
        // Any number of rows may have changed, so the full refresh is sent rather than per-item
        // notifications.
        notifyDataSetChanged();
    }
}
