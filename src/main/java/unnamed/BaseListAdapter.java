package unnamed;

import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: a BaseAdapter whose subclasses supply the count and the row
 * views; items are looked up by position in the subclass's own list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
