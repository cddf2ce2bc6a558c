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
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Base of the report lists shown in a StickyListHeadersListView: one row layout per item, rows
 * grouped under a header text, and filter(text) keeping the rows whose texts contain the text.
 */
public abstract class StickyReportAdapter<T> extends BaseAdapter implements StickyListHeadersAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<T> items;
    protected final List<T> allItems;
    private final int rowLayout;

    protected StickyReportAdapter(Context context, List<T> items, int rowLayout) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.allItems = new ArrayList<T>(items);
        this.rowLayout = rowLayout;
    }

    /** Fills a row view with the item's values. */
    protected abstract void bind(View row, T item, int position);

    /** The texts the search box is matched against. */
    protected abstract String searchText(T item);

    /** The group header the item sits under. */
    protected abstract String headerText(T item);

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
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        bind(row, items.get(position), position);
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View header = convertView != null ? convertView : inflater.inflate(R.layout.item_report_header, parent, false);
        ((TextView) header.findViewById(R.id.header_text)).setText(headerText(items.get(position)));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        return String.valueOf(headerText(items.get(position))).hashCode();
    }

    /** Keeps only the rows whose texts contain the (lower-case) text; an empty text shows all. */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        items.clear();
        for (T item : allItems) {
            if (query.length() == 0 || searchText(item).toLowerCase(Locale.getDefault()).contains(query)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /** The day part of a timestamp such as "2024-05-01T10:20:30" or "01-05-2024 10:20". */
    public static String dayOf(String timestamp) {
        if (timestamp == null) {
            return "";
        }
        int cut = timestamp.indexOf('T') > 0 ? timestamp.indexOf('T') : timestamp.indexOf(' ');
        return cut > 0 ? timestamp.substring(0, cut) : timestamp;
    }

    /** Sets a TextView of the row by id. */
    protected static void text(View row, int id, String value) {
        ((TextView) row.findViewById(id)).setText(value);
    }
}
