/*
 * Binds circle names and codes to picker rows and narrows them by a search text. The constructor
 * keeps the caller's list as the shown rows and snapshots a copy as the full set. filter rebuilds
 * the shown list from that snapshot, so items added to the caller's list after construction are
 * lost on the next filter.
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
 * Rows of the circle picker: each circle's name and code. filter keeps the rows whose name contains the (lower-case) text; an empty text shows all
 * rows again. The caller's list is filtered in place.
 */
public class StateAdapter extends RecyclerView.Adapter<StateAdapter.ViewHolder> {

    private final Context context;
    private final List<StateItem> items;
    private final List<StateItem> allItems;

    public StateAdapter(Context context, List<StateItem> items) {
        this.context = context;
        this.items = items;
        // The copy is taken once here, and it is the only source that filter restores rows from.
        this.allItems = new ArrayList<>(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getStateName());
        holder.subtitleView.setText(items.get(position).getStateCode());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void filter(String text) {
        items.clear();
        for (StateItem item : allItems) {
            // Only the name is lowered, so the text must already be lower-case: "mah" matches
            // Maharashtra, but "Mah" matches nothing.
            if (text.length() == 0 || item.getStateName().toLowerCase(Locale.getDefault()).contains(text)) {
                items.add(item);
            }
        }
        // Any number of rows may have changed, so every row is rebound.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;

        ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.select_item_title);
            subtitleView = view.findViewById(R.id.select_item_code);
        }
    }
}
