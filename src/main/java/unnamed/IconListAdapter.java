/*
 * Shows PanelItem rows in a RecyclerView, each row an icon and a label from the icon_item layout.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to createHolder and
 * bindItem. The holder looks up its two views once, so binding only sets their content. Errors
 * while binding are logged to CrashReporter under the class tag rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class IconListAdapter extends RecyclerView.Adapter {

    public static final String TAG = IconListAdapter.class.getSimpleName();

    private final Context context;
    private List<PanelItem> items;
    private LayoutInflater inflater;

    private String title = "";

    public IconListAdapter(Context context, List<PanelItem> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the two child views of one row, so rebinding a recycled row needs no new view
     * lookups.
     */
    public class IconListHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView labelView;

        public IconListHolder(View row) {
            super(row);

            iconView = (ImageView) row.findViewById(R.id.media_image);
            labelView = (TextView) row.findViewById(R.id.progress_text);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place this adapter makes holders.
        bindItem((IconListHolder) holder, position);
    }

    public IconListHolder createHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves RecyclerView to attach it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_item, parent, false);
        IconListHolder holder = new IconListHolder(view);
        return holder;
    }

    public void bindItem(IconListHolder holder, int position) {
        try {
            if (items.size() > 0) {
                holder.iconView.setImageResource(items.get(position).getIconRes());
                holder.labelView.setText(items.get(position).getLabel());
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
