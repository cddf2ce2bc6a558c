/*
 * Feeds a sticky-header list view with bank rows, each headed by the upper-cased first letter of
 * its bank name. The caller's list is kept as the full set, and a private copy holds the visible
 * rows. filter narrows the copy, while notifyDataSetChanged resets it to the full set. Header ids
 * are character codes, so rows whose names start with the same letter share a header id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/** The bank directory (name, IFSC and code) under the first letter of the bank names. */
public class BankListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    protected final Context context;
    protected final List<BankItem> allItems;
    /**
     * The visible rows: getCount, getItem, getView and getHeaderId all index into this list, not
     * allItems.
     */
    protected final List<BankItem> items = new ArrayList<>();

    public BankListAdapter(Context context, List<BankItem> items) {
        this.context = context;
        // Kept by reference, so rows added to the caller's list later appear after the next
        // notifyDataSetChanged.
        this.allItems = items;
        this.items.addAll(items);
    }

    /** Keeps the banks whose name, IFSC or code contains the text. */
    public void filter(String text) {
        items.clear();
        for (BankItem item : allItems) {
            // Only the joined text is lower-cased, so the query must already be lower case. "Abc"
            // never matches a bank named "ABC Bank", but "abc" does, and an empty query matches
            // every bank.
            if ((item.getBankName() + " " + item.getIfsc() + " " + item.getBankCode()).toLowerCase().contains(text)) {
                items.add(item);
            }
        }
        // Calls the superclass directly, because this class's own notifyDataSetChanged would reset
        // the visible rows to the full list and undo the filter.
        super.notifyDataSetChanged();
    }

    /** Shows the whole list again, as it now stands. */
    @Override
    public void notifyDataSetChanged() {
        // Any data-change notification throws away the current filter.
        items.clear();
        items.addAll(allItems);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_dmr_row, parent, false);
        BankItem item = items.get(position);
        ((TextView) row.findViewById(R.id.row_title)).setText(item.getBankName());
        ((TextView) row.findViewById(R.id.row_subtitle)).setText("IFSC : " + item.getIfsc()
                + "    Code : " + item.getBankCode());
        // The shared row layout has an action button that bank rows don't use, so it is hidden.
        row.findViewById(R.id.row_action).setVisibility(View.GONE);
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView. Padding values are in pixels.
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        header.setPadding(24, 8, 24, 8);
        long id = getHeaderId(position);
        // Id 0 stands for a missing or empty name and gives a blank header. Any other id is cast
        // back to its letter: a name "alpha" gives 65, shown as "A".
        header.setText(id == 0 ? "" : String.valueOf((char) id));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        String name = items.get(position).getBankName();
        return name == null || name.isEmpty() ? 0 : Character.toUpperCase(name.charAt(0));
    }
}
