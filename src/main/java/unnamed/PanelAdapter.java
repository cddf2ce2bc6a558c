/*
 * Adapts PanelItem rows for a list view; each row shows an icon, a label and an optional second
 * label from the panel_item layout. getView takes a recycled row's holder from its tag, or
 * inflates a new row and builds a holder. It then sets the icon and texts from the item at that
 * position. Errors while binding go to CrashReporter under the class tag, and the row is returned
 * anyway.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class PanelAdapter extends BaseListAdapter<String> {

    public static final String TAG = PanelAdapter.class.getSimpleName();

    private final Context context;
    private List<PanelItem> items;
    private LayoutInflater inflater;

    private String title = "";

    public PanelAdapter(Context context, List<PanelItem> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class IconTextHolder {
        public ImageView iconView;
        public TextView labelView;
        public TextView subLabelView;

        private IconTextHolder() {
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View container = convertView;
        IconTextHolder holder;
        if (convertView == null) {
            container = inflater.inflate(R.layout.panel_item, parent, false);
            holder = new IconTextHolder();
            holder.iconView = (ImageView) container.findViewById(R.id.media_image);
            holder.labelView = (TextView) container.findViewById(R.id.progress_text);
            holder.subLabelView = (TextView) container.findViewById(R.id.ud_order_text);
            container.setTag(holder);
        } else {
            holder = (IconTextHolder) container.getTag();
        }

        try {
            if (items.size() > 0) {
                holder.iconView.setImageResource(items.get(position).getIconRes());
                holder.labelView.setText(items.get(position).getLabel());
                // The sub-label shows only when it has more than one character: "12" is shown,
                // while "5", an empty string or null hide it.
                if (items.get(position).getSubLabel() != null && items.get(position).getSubLabel().length() > 1) {
                    holder.subLabelView.setVisibility(View.VISIBLE);
                    holder.subLabelView.setText(items.get(position).getSubLabel());
                } else {
                    // The sub-label is hidden explicitly because a recycled row may still show the
                    // previous item's sub-label. INVISIBLE keeps the space the view takes, so the
                    // row layout does not shift.
                    holder.subLabelView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }

        return container;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
