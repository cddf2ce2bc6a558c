/*
 * Adapts SearchItem rows for a sticky-header list and lets them be filtered by text. Each row
 * shows the title with AppConstants.rupeePrefix in front, the info text and a date that DateUtils
 * reparses and reformats, with the raw date text as a fallback. filter rebuilds the shown list
 * from the rows captured at construction, matching on title, info or date, and then asks the list
 * to redraw. Headers are blank empty_item views, one for each block of 100 rows.
 */
package unnamed;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RechargeListAdapter extends BaseListAdapter<String> implements View.OnClickListener, StickyListHeadersAdapter {

    public static final String TAG = RechargeListAdapter.class.getSimpleName();

    private final Context context;
    /**
     * This is the caller's own list, not a copy: filter clears and refills it, so the caller sees
     * its contents change.
     */
    private List<SearchItem> items;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    private UserSession session;

    /**
     * Filled once from the constructor's list. filter draws only from these rows, so rows added to
     * items later do not survive a filter.
     */
    private List<SearchItem> allItems;
    private List<SearchItem> copyItems;

    public RechargeListAdapter(Context context, List<SearchItem> items) {
        this.context = context;
        this.items = items;

        this.session = new UserSession(context);

        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);

        this.inflater = (LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);

        allItems = new ArrayList<SearchItem>();
        allItems.addAll(items);
        copyItems = new ArrayList<SearchItem>();
        copyItems.addAll(this.items);
    }

    static class EmptyHolder {
        private EmptyHolder() {
        }
    }

    static class SearchItemHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView dateView;

        private SearchItemHolder() {
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View container, ViewGroup parent) {
        SearchItemHolder holder;
        if (container == null) {
            container = inflater.inflate(R.layout.recharge_item, parent, false);
            holder = new SearchItemHolder();

            holder.titleView = container.findViewById(R.id.recharge_amount);
            holder.subtitleView = container.findViewById(R.id.info);
            holder.dateView = container.findViewById(R.id.time);

            container.setTag(holder);
        } else {
            holder = (SearchItemHolder) container.getTag();
        }

        try {
            if (items.size() > 0 && items != null) {
                holder.titleView.setText(AppConstants.rupeePrefix + items.get(position).getTitle());
                holder.subtitleView.setText(items.get(position).getInfo());
                try {
                    // A date can arrive as the text "null"; that text is shown as it is instead of
                    // being parsed.
                    if (!items.get(position).getDate().equals("null")) {
                        Date _rd = DateUtils.parse(items.get(position).getDate());
                        holder.dateView.setText(DateUtils.format(_rd));
                    } else {
                        holder.dateView.setText(items.get(position).getDate());
                    }
                } catch (Exception e) {
                    // A date DateUtils cannot parse, or any error while formatting it, falls back
                    // to the raw date text.
                    holder.dateView.setText(items.get(position).getDate());
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().log(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }

        return container;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // section view here
        View viewToUse = null;

        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            viewToUse = mInflater.inflate(R.layout.empty_item, parent, false);
            viewToUse.setTag(new EmptyHolder());
        } else {
            viewToUse = convertView;
            EmptyHolder holder = (EmptyHolder) viewToUse.getTag();
        }

        return viewToUse;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // Rows are grouped in blocks of 100 under one section
    @Override
    public long getHeaderId(int position) {
        // Integer division: positions 100 to 199 share id 1, so each block of 100 rows gets its
        // own header.
        return (position / 100);
    }

    @Override
    public void onClick(View view) {

    }

    public void filter(String newText) {
        try {
            // A null query throws here, before items is cleared, so the list stays as it was.
            newText = newText.toLowerCase(Locale.getDefault());
            items.clear();

            if (newText.length() == 0) {
                items.addAll(this.allItems);
            } else {
                for (SearchItem item : allItems) {
                    // The else-if chain adds an item once even when several fields match: with
                    // query "50", a title "500" and an info "50" still give one row. Matching is
                    // by substring on text lowered in the default locale.
                    if (item.getTitle().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(item);
                    } else if (item.getInfo().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(item);
                    } else if (item.getDate().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(item);
                    }
                }

            }
            // This call is needed after changing items in place; without it the list view would
            // keep drawing the old rows.
            notifyDataSetChanged();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }
}
