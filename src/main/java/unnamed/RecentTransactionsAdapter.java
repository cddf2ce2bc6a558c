/*
 * Binds a list of RechargeRecord objects to recent_transaction_item rows. RecyclerView asks
 * onCreateViewHolder for a row, whose ViewHolder finds the five text views once. onBindViewHolder
 * then writes the record at a given position into those views. The list is used as given, so
 * changes to it show only after the owner notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirevik.R;

import java.util.List;

/** The dashboard's strip of recent recharges: operator, number, amount, status and time of each. */
public class RecentTransactionsAdapter extends RecyclerView.Adapter<RecentTransactionsAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied; getItemCount reads its current size on each call.
     */
    private final List<RechargeRecord> records;

    public RecentTransactionsAdapter(Context context, List<RechargeRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recent_transaction_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RechargeRecord record = records.get(position);
        holder.provider.setText(record.getProviderName());
        holder.number.setText(record.getMobileNumber());
        // The amount follows AppConstants.rupeePrefix by string concatenation, so a null amount
        // shows as the text "null" after the prefix.
        holder.amount.setText(AppConstants.rupeePrefix + record.getAmount());
        holder.status.setText(record.getStatus());
        holder.time.setText(record.getTimestamp());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Holds the row's five views so that rebinding a recycled row only sets text, without
     * repeating the findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView provider;
        final TextView number;
        final TextView amount;
        final TextView status;
        final TextView time;

        ViewHolder(View view) {
            super(view);
            provider = (TextView) view.findViewById(R.id.recent_provider);
            number = (TextView) view.findViewById(R.id.recent_number);
            amount = (TextView) view.findViewById(R.id.recent_amount);
            status = (TextView) view.findViewById(R.id.recent_status);
            time = (TextView) view.findViewById(R.id.recent_time);
        }
    }
}
