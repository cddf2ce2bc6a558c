/*
 * Backs a list of downline users by inflating item_user rows and filling in each UserTransaction's
 * name, id and balance. The list reference is kept rather than copied, so changes the caller makes
 * to it show up on the next getView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Rows of the distributor panel's user list: name, user id and balance of each downline user. */
public class UserListAdapter extends BaseListAdapter<UserTransaction> {

    private final List<UserTransaction> items;
    private final LayoutInflater inflater;

    public UserListAdapter(Context context, List<UserTransaction> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. All three texts are set again on each call, so nothing from
        // the row's previous position is left showing.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.item_user, parent, false);
        UserTransaction user = items.get(position);
        ((TextView) row.findViewById(R.id.userName)).setText(user.getFirstName() + " (" + user.getUserName() + ")");
        ((TextView) row.findViewById(R.id.userId)).setText(user.getUserId());
        ((TextView) row.findViewById(R.id.userBalance)).setText(AppConstants.rupeePrefix + user.getBalance());
        return row;
    }
}
