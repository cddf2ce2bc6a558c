/*
 * Shows money-transfer history as two-line rows in a RecyclerView with a case-sensitive search.
 * allItems is the caller's list itself, and items is this adapter's own copy that filter rebuilds,
 * so searching never changes the caller's list.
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

/**
 * A money-transfer history: per row the payee and account, the amount, status and date.
 * filter() keeps the rows whose text contains the search.
 */
public class HistoryAdapter2 extends RecyclerView.Adapter<HistoryAdapter2.RowHolder> {

    private final Context context;
    private final List<DmrHistoryItem> allItems;
    private final List<DmrHistoryItem> items = new ArrayList<>();

    public HistoryAdapter2(Context context, List<DmrHistoryItem> items, StatusListener statusListener,
                           StatusListener recentListener) {
        this.context = context;
        this.allItems = items;
        this.items.addAll(items);
    }

    /**
     * The match is case-sensitive and uses the raw text, unlike the lower-cased search of the fund
     * adapters. An empty text keeps all rows, since every string contains "", and a null text
     * throws.
     */
    public void filter(String text) {
        items.clear();
        for (DmrHistoryItem item : allItems) {
            if (item.getSearchText().contains(text)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_dmr_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        DmrHistoryItem item = items.get(position);
        holder.title.setText(item.getName() + "  " + AppConstants.rupeePrefix + item.getAmount());
        // The second line holds status, date and id after a line break, with two spaces between
        // values.
        holder.subtitle.setText(item.getBankName() + "  " + item.getAccountNumber() + "\n"
                + item.getStatus() + "  " + item.getDate() + "  " + item.getId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.row_title);
            subtitle = view.findViewById(R.id.row_subtitle);
            // Each holder hides its action view once here, so binding never has to.
            view.findViewById(R.id.row_action).setVisibility(View.GONE);
        }
    }
}
