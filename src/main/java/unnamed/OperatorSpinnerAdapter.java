/*
 * Draws each SpinnerItem as a single TextView, for both the closed spinner and its drop-down,
 * through one shared row method. The layout resource goes only to the ArrayAdapter constructor,
 * because the rows are built in code. Each row gets the same padding and icon gap of 8dp converted
 * to pixels for the screen's density.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner rows of SpinnerItem: the item's icon then its name, in the given text size (sp), text
 * colour and gravity.
 */
public class OperatorSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

    private final int textSize;
    private final int textColor;
    private final int gravity;

    public OperatorSpinnerAdapter(Context context, int resource, List<SpinnerItem> items,
                                  int textSize, int textColor, int gravity) {
        super(context, resource, items);
        this.textSize = textSize;
        this.textColor = textColor;
        this.gravity = gravity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView);
    }

    private View row(int position, View convertView) {
        // A recycled view is reused only if it is a TextView; anything else is replaced by a new
        // TextView.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        SpinnerItem item = getItem(position);
        // 8dp is converted to pixels for the screen's density, for example 24 px at density 3. The
        // result is used for the padding and the icon gap.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getContext().getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Vertical centring is always added to the caller's gravity.
        text.setGravity(gravity | Gravity.CENTER_VERTICAL);
        // A colour of 0 leaves the TextView's colour as it is, so a reused row keeps its earlier
        // colour.
        if (textColor != 0) {
            text.setTextColor(textColor);
        }
        text.setCompoundDrawablePadding(padding);
        // This overload takes resource ids, so getIcon is a drawable id placed at the start, and
        // the zeros mean no drawable on the other sides.
        text.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        text.setText(item.getName());
        return text;
    }
}
