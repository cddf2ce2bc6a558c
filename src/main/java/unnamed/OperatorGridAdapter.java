/*
 * Feeds an adapter view from a list of OperatorItem, one cell per operator, using the position as
 * the id. getView reuses a recycled cell when it is given one and inflates a new cell only
 * otherwise. It then writes the operator's name and hands the image view and image value to
 * ImageLoader.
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

/** Grid cells of the operators of one category: the operator's image and name. */
public class OperatorGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<OperatorItem> operators;
    private final String type;

    public OperatorGridAdapter(Context context, List<OperatorItem> operators, String type) {
        this.context = context;
        this.operators = operators;
        this.type = type;
    }

    @Override
    public int getCount() {
        return operators.size();
    }

    @Override
    public Object getItem(int position) {
        return operators.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the operator, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cell is inflated against parent for its layout parameters but not attached; the
            // adapter view attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.operator_grid_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.operator_image);
        TextView name = convertView.findViewById(R.id.operator_name);
        name.setText(operators.get(position).getOperatorName());
        // This runs on every bind, reused cells included, so each cell asks for its current
        // operator's image rather than keeping the previous one.
        ImageLoader.load(image, operators.get(position).getOperatorImage(), null);
        return convertView;
    }
}
