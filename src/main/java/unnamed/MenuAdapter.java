/*
 * Adapts a list of GridItem tiles for a grid view. It reuses recycled tile views and marks as
 * selected the tile whose tag equals the given tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.R;

import java.util.List;

/** Shows the dashboard's grid tiles, each an icon over its label. */
public class MenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<GridItem> items;
    private final String selectedTag;

    public MenuAdapter(Context context, List<GridItem> items, String selectedTag) {
        this.context = context;
        this.items = items;
        this.selectedTag = selectedTag;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tile id doubles as the item id, so a click handler can switch on it.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when there is no recycled view to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.menu_grid_item, parent, false);
        }
        GridItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(item.getIcon());
        ((TextView) view.findViewById(R.id.menu_label)).setText(item.getLabel());
        // Every tile's tag must be non-null, as equals is called on it; a null selectedTag leaves
        // every tile unselected.
        view.setSelected(item.getTag().equals(selectedTag));
        return view;
    }
}
