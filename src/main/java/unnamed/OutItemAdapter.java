/*
 * Adapts OutItem rows for a sticky-header list; each row is a card with texts and a details
 * button. getView builds or reuses a row holder, fills the texts from the item and stores the
 * row's position on the button. The adapter is the click listener for every button. On a click it
 * reads that position back and opens OutDetailsActivity with it and with the key and value given
 * to the constructor. For some session roles the title is a fixed string. Headers are blank
 * empty_item views.
 */
package unnamed;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.prirevik.activity.OutDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class OutItemAdapter extends BaseListAdapter<String> implements View.OnClickListener, StickyListHeadersAdapter {

    public static final String TAG = OutItemAdapter.class.getSimpleName();

    private final Context context;
    private List<OutItem> items;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    /**
     * Read on each bind for the role and on each click for the names of two Intent extras.
     */
    private UserSession session;
    /**
     * The key and value from the caller are passed unchanged as extras to the detail screen.
     */
    private String sessionKey = "";
    private String sessionValue = "";

    private List<OutItem> allItems;
    private List<OutItem> copyItems;

    public OutItemAdapter(Context context, List<OutItem> items, String key, String value) {
        this.context = context;
        this.items = items;

        this.session = new UserSession(context);

        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);

        this.sessionKey = key;
        this.sessionValue = value;

        this.inflater = (LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);

        allItems = new ArrayList<OutItem>();
        allItems.addAll(items);
        copyItems = new ArrayList<OutItem>();
        copyItems.addAll(this.items);
    }

    static class EmptyHolder {
        private EmptyHolder() {
        }
    }

    static class OutItemHolder {
        public CardView cardView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView dateView;
        public TextView amountView;
        public TextView statusView;
        public TextView descriptionView;
        public TextView detailsButton;

        private OutItemHolder() {
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View container, ViewGroup parent) {
        OutItemHolder holder;
        if (container == null) {
            container = inflater.inflate(R.layout.out_item, parent, false);
            holder = new OutItemHolder();
            holder.cardView = container.findViewById(R.id.container);

            holder.titleView = container.findViewById(R.id.out_title);
            holder.subtitleView = container.findViewById(R.id.out_subtitle);
            holder.dateView = container.findViewById(R.id.out_date);
            holder.amountView = container.findViewById(R.id.amount);
            holder.statusView = container.findViewById(R.id.status);
            holder.descriptionView = container.findViewById(R.id.out_description);
            holder.detailsButton = container.findViewById(R.id.view_details);
            // One listener, this adapter, serves every row's button; the position tag set in
            // getView tells onClick which row was pressed.
            holder.detailsButton.setOnClickListener(OutItemAdapter.this);
            container.setTag(holder);
        } else {
            holder = (OutItemHolder) container.getTag();
        }

        try {
            if (items.size() > 0) {
                // For the roles "Vendor", "Dealer", "MDealer" and "SDealer" the title is a fixed
                // resource string, and the item's own title is not shown. Any other role shows the
                // item title.
                if (session.getRole().equals("Vendor")) {
                    holder.titleView.setText(context.getResources().getString(R.string.label_out_item_title_user));
                } else if (session.getRole().equals("Dealer")) {
                    holder.titleView.setText(context.getResources().getString(R.string.label_out_item_title_retailer));
                } else if (session.getRole().equals("MDealer")) {
                    holder.titleView.setText(context.getResources().getString(R.string.label_out_item_title_distributor));
                } else if (session.getRole().equals("SDealer")) {
                    holder.titleView.setText(context.getResources().getString(R.string.label_out_item_title_msd));
                } else {
                    holder.titleView.setText(items.get(position).getTitle());
                }

                holder.subtitleView.setText(items.get(position).getSubtitle());
                holder.dateView.setText(items.get(position).getDate());
                holder.amountView.setText(items.get(position).getAmount());
                holder.statusView.setText(items.get(position).getStatus());
                holder.descriptionView.setText(items.get(position).getDescription());
                // Set again on each bind because recycled rows change position; a stale tag would
                // open the details of the row last bound to this view.
                holder.detailsButton.setTag(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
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
            // A recycled header is returned as it is; nothing in it is filled per section, so
            // every header built here looks the same.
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
        // Integer division: positions 0 to 99 give id 0 and position 250 gives id 2, so rows with
        // the same id sit under one header.
        return (position / 100);
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is set only when a row is bound while the list is non-empty. A missing tag
            // makes this unboxing throw, and the catch logs it without opening anything.
            final int pos = (Integer) view.getTag();
            switch (view.getId()) {
                case R.id.view_details:
                    // The Intent is started through context cast to Activity, so the adapter needs
                    // an Activity context. Any other context makes the cast throw, and the catch
                    // below handles it.
                    Intent intent = new Intent(context, OutDetailsActivity.class);
                    // The row goes to the detail screen only as its position under "P", not as the
                    // OutItem itself.
                    intent.putExtra("P", pos);
                    intent.putExtra(session.getStartDateKey(), sessionKey);
                    intent.putExtra(session.getSessionValueName(), sessionValue);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
    }
}
