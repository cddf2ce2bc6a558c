/*
 * Shows a commission report as an expandable list, with one group per commission category and one
 * row per commission item. onCreate builds the toolbar and progress dialog and then calls
 * loadData, which sends a request through CommApi with this activity as the listener, or shows a
 * popup when offline. When onResult gets the tag "COMM", showGroups turns the shared
 * SessionData2.commissionList into GroupItem and ChildItem objects through buildGroups and hands
 * them to ExpandableAdapter. Any other tag shows the response text in a popup. The child and slab
 * counters are fields, so buildGroups carries them from one item to the next.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;
import com.prirevik.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppState;
import unnamed.BaseActivity2;
import unnamed.CommApi;
import unnamed.CommissionItem;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.SlabRange;
import unnamed.UserSession;

/**
 * Receives network replies through ResponseListener.onResult, so the commission request started in
 * loadData ends up back in this class.
 */
public class CommActivity extends BaseActivity2 implements ResponseListener {

    public static final String TAG = CommActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * Built anew in each showGroups call, so every "COMM" reply replaces the whole list content.
     */
    private ExpandableAdapter adapter;

    /**
     * Non-cancelable progress dialog that loadData shows while the commission request is running.
     */
    private ProgressDialog progressDialog;

    private UserSession settings;

    /**
     * Set to this in onCreate and passed to CommApi, which routes the reply to onResult.
     */
    ResponseListener callback;
    /**
     * The activity itself; used for popups and, through the adapter, for the slab spinner
     * adapters.
     */
    Context context;

    /**
     * Half-open range [childStart, childTotal) of item positions that buildGroups reads for the
     * current group.
     */
    private  int childTotal = 0;
    private int childStart = 0;
    private AnimatedExpandableListView expandableList;

    /**
     * Half-open range [slabStart, slabTotal) of slab positions that buildGroups reads for the
     * current item; it only moves forward on items that have slabs.
     */
    private int slabTotal = 0;
    private int slabStart = 0;

    static {
        // Runs once when the class loads and lets AppCompat load vector drawables from resources,
        // such as the toolbar and popup icons used below.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Builds the toolbar and the progress dialog before loadData, because loadData shows that
     * dialog at once when online.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.requests_layout);
        context = this;

        callback = this;

        settings = new UserSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.comm_label));
        setSupportActionBar(toolbar);
        // Back chevron on the left of the toolbar; its click listener below closes the screen.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_chevron_left_white_24dp));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finish() so it does not stay open over the
                // previous screen.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
               finish();
            }
        });

        progressDialog = new ProgressDialog(this);
        // The user can't dismiss the dialog; only hideProgress in onResult closes it.
        progressDialog.setCancelable(false);

        // An exception thrown while starting the request is logged and reported, and the screen
        // stays open without data.
        try {
            loadData();
        }catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    // Child and slab entries are indexed cumulatively across groups.
    private List<GroupItem> buildGroups(List<GroupItem> groupItems)
    {
       // A null or empty commission list skips the loop and returns groupItems unchanged, so the
       // list shows no groups.
       try
       {
           if (SessionData2.commissionList != null && SessionData2.commissionList.size() >0)
           {
               for (int i = 0; i< SessionData2.commissionList.size(); i++)
               {
                   // Group 0 starts its range at 0. Each later group starts where the one before
                   // ended: with item counts 2 and 3, group 0 reads positions 0–1 and group 1
                   // reads 2–4 of its own getItems() list.
                   if(i == 0)
                   {
                       childStart = 0;
                       childTotal= SessionData2.commissionList.get(i).getItemCount();
                   }else {
                       childStart = childTotal;
                       childTotal = childTotal + SessionData2.commissionList.get(i).getItemCount();
                   }

                   GroupItem comItem = new GroupItem();
                   // The group header shows the category name as its title and getSize() as its
                   // subtitle.
                   comItem.name = SessionData2.commissionList.get(i).getName();
                   comItem.amount = SessionData2.commissionList.get(i).getSize();
                   if (AppConstants.debugMode)  Log.e(TAG, "Comm  :: "+ SessionData2.commissionList.get(i).getName());
                   if (AppConstants.debugMode)   Log.e(TAG, "size  :: "+ SessionData2.commissionList.get(i).getSize());
                   if (AppConstants.debugMode) Log.e(TAG, "old  :: "+ childStart);
                   if (AppConstants.debugMode)  Log.e(TAG, "new  :: " + childTotal);

                   // Reads group i's items at the cumulative positions j, not from 0, so each
                   // group's items list must hold entries at those positions.
                   for (int j = childStart; j< childTotal; j++)
                   {
                       ChildItem childItem = new ChildItem();

                       childItem.name = ((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).getName();

                       // Percent items render as "value % "; other items as " ₹ value" with the
                       // rupee sign in front.
                       if (((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).isPercent())
                       {
                           childItem.amountLabel = ((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).getValue()+" % ";
                       }else {
                           childItem.amountLabel = " \u20B9 " + ((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).getValue();
                       }

                       // Items without slabs keep an empty slabs list, which the adapter uses to
                       // hide the spinner.
                       if (((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).hasSlabs())
                       {
                           childItem.slabs = new ArrayList<>();

                           // Slab ranges follow the same cumulative rule. Position 0 resets them,
                           // and each later item with slabs continues: with 2 and 3 slabs, item 0
                           // reads 0–1 and the next such item reads 2–4. slabTotal is reset only
                           // when the item at position 0 has slabs.
                           if (j == 0 )
                           {
                               slabStart = 0;
                               slabTotal =  ((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).getSlabCount();
                           }else {
                               slabStart = slabTotal;
                               slabTotal = slabTotal + ((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).getSlabCount();
                           }

                           // The first spinner entry is the fixed text "slab", so the real slab
                           // lines start at index 1; that is why the counter below starts at 1.
                           childItem.slabs.add(0, "slab");
                           int slab = 1;
                           for (int k = slabStart; k< slabTotal; k++)
                           {
                               // Rupee sign by default; switched to " % " for percent slabs.
                               String label = " \u20B9 ";
                               if (((SlabRange) ((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).getSlabs().get(k)).isPercent())
                               {
                                   label = " % ";
                               }

                               // Builds "from to to = unit value". For example, from 0, to 100,
                               // rupee, value 5 gives "0 to 100 =  ₹ 5".
                               String labelVal = ((SlabRange) ((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).getSlabs().get(k)).getFrom()+ " to "
                                       +((SlabRange) ((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).getSlabs().get(k)).getTo()+ " = "+label
                                       +((SlabRange) ((CommissionItem) SessionData2.commissionList.get(i).getItems().get(j)).getSlabs().get(k)).getValue();

                               childItem.slabs.add(slab, labelVal);
                               slab++;
                           }
                       }


                       comItem.children.add(childItem);
                   }

                   // A group is added only after all its children are built, so an exception part
                   // way through drops that group but keeps the groups added before it.
                   groupItems.add(comItem);
               }
           }


       }catch (Exception e)
       {
           e.printStackTrace();
           CrashReporter.getInstance().recordException(e);
       }

        return groupItems;
    }


    /**
     * Sends the commission request when connected. When offline it only shows a popup whose
     * buttons do nothing, so no reply comes and the list stays empty.
     */
    private void loadData()
    {
        try {

            // When offline, only the popup is shown and no request is sent, so onResult never
            // runs and the list stays empty.
            if (AppState.sessionManager.isConnected(getApplicationContext()) )
            {
                // The message must be set before showProgress so the dialog shows the fetching
                // text.
                progressDialog.setMessage(getResources().getString(R.string.comm_report_fetch_data));
                showProgress();

                // The request carries two key/value pairs taken from the session: one for the user
                // and one for the app.
                Map<String, String> params = new HashMap<>();
                params.put(settings.getUserParamKey(), settings.getUserParamValue());
                params.put(settings.getAppParamKey(), settings.getAppParamValue());

                // Builds the endpoint by joining base URL, API path and commission path in that
                // order; the reply comes back through callback to onResult.
                CommApi.getInstance(getApplicationContext()).request(callback, settings.getBaseUrl()+settings.getApiPath()+settings.getCommissionUrl(), params);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.opps_label))
                        .setMessage(getString(R.string.error_internet))
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_white_48dp), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .build();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches on the reply tag: "COMM" builds the list, and every other tag shows the response
     * text in a popup.
     */
    @Override
    public void onResult(String tag, String response)
    {
        try {
            // Dismissed first on every path, so the progress dialog never stays over a list or a
            // popup.
            hideProgress();

            // The response string is not read here; showGroups builds the list from
            // SessionData2.commissionList.
            if(tag.equals("COMM"))
            {
                showGroups();

            }else if(tag.equals("ERROR"))
            {
                // Error popup with the response text as message; both buttons only close the
                // popup.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.opps_label))
                        .setMessage(response)
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_white_48dp), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .build();

            }else {
                // Any unrecognised tag gets the same yellow popup as "ERROR", with the response
                // text as message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.opps_label))
                        .setMessage(response)
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_white_48dp), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .build();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing check stops a second show() when a request is already in progress.
     */
    private void showProgress()
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    /**
     * The isShowing check lets onResult call this even when the dialog was never shown.
     */
    private void hideProgress()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }


    /**
     * Builds the groups, attaches a new adapter and click handlers, and moves the expand arrow to
     * the right edge. Errors are reported and leave the list as it was.
     */
    private void showGroups()
    {

        try
        {
            // A fresh list is passed each time, so groups from an earlier reply are not appended
            // to.
            List<GroupItem> items = buildGroups(new ArrayList<GroupItem>());

            adapter = new ExpandableAdapter(this);
            adapter.setData(items);

            expandableList = (AnimatedExpandableListView) findViewById(R.id.expandableList);
            expandableList.setAdapter(adapter);

            // In order to show animations, we need to use a custom click handler
            // for our ExpandableListView.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                // Returning true consumes the click, so the list's own non-animated expand and
                // collapse don't also run.
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // We call collapseGroupWithAnimation(int) and
                    // expandGroupWithAnimation(int) to animate group
                    // expansion/collapse.
                    if (expandableList.isGroupExpanded(groupPosition)) {
                        expandableList.collapseGroupWithAnimation(groupPosition);
                    } else {
                        expandableList.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }

            });

            expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                            long id) {
                    // Returning false leaves child clicks to the default handling; the rows add
                    // nothing of their own.
                    return false;
                }


            });

            // Screen width in pixels, used as the right edge of the group indicator.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            final int screenWidth = width;

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Turns 50 dp into pixels. At density 2.0 this is 100 px, so on a 1080 px wide screen
            // the indicator sits between 980 and 1080.
            int size2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
            // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2), so older
            // devices use setIndicatorBounds.
            if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                expandableList.setIndicatorBounds(screenWidth-size2,screenWidth);
            } else {
                expandableList.setIndicatorBoundsRelative(screenWidth-size2,screenWidth);
            }

        }catch (Exception e)
        {
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * One commission category: header text plus its rows, filled only by buildGroups.
     */
    static class GroupItem {
        String name;
        String amount;
        List<ChildItem> children = new ArrayList<>();

        private GroupItem() {}
    }

    /**
     * One commission row. slabs is empty unless the item has slabs, and then holds the "slab"
     * header followed by one line per range.
     */
    static class ChildItem {
        String name;
        String amountLabel;
        ArrayList<String> slabs = new ArrayList<>();

        private ChildItem() {}
    }

    /**
     * Holds a child row's views so reused rows skip findViewById.
     */
    static class ChildViewHolder {

        LinearLayout container;
        TextView nameText;
        TextView amountText;
        Spinner slabSpinner;

        private ChildViewHolder() {}
    }

    /**
     * Holds a group header's two text views for reuse.
     */
    static class GroupViewHolder {
        TextView title;
        TextView subtitle;

        private GroupViewHolder() {}
    }

    /**
     * Adapter backed by the list given to setData; it must be called before the adapter is
     * attached, or the count methods fail on a null list.
     */
    class ExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {


        private LayoutInflater inflater;

        private List<GroupItem> groups;

        public ExpandableAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<GroupItem> groups) {
            this.groups = groups;
        }

        /**
         * Looks up by group and then by position in that group's children, with no range check.
         */
        public ChildItem getChildItem(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        /**
         * Ids are just positions, which match the stable-ids claim below only while the data does
         * not change.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Fills a child row. Because rows are reused, every field and the spinner's visibility are
         * set on each call.
         */
        @Override
        public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            ChildItem item = getChildItem(groupPosition, childPosition);
            GroupItem gItem = getGroupItem(groupPosition);

            ChildViewHolder holder;
            // A new row is inflated only when there is no row to reuse; reused rows carry their
            // holder in the tag.
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.comm_view_item, parent, false);
                holder.container = (LinearLayout) convertView.findViewById(R.id.container);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_name_text);
                holder.amountText =  (TextView) convertView.findViewById(R.id.item_amount_text);
                holder.slabSpinner = (Spinner) convertView.findViewById(R.id.slablist_spinner);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.nameText.setText(item.name);
            holder.amountText.setText(item.amountLabel);

            // A row with slab lines gets a fresh spinner adapter each time it is bound.
            if (item.slabs.size() > 0)
            {
                holder.slabSpinner.setVisibility(View.VISIBLE);

                // context here is the activity's field, not the constructor argument.
                ArrayAdapter<String> pAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_1, item.slabs);
                pAdapter.setDropDownViewResource(
                        android.R.layout.simple_list_item_1);
                holder.slabSpinner.setAdapter(pAdapter);

            }else {
                // INVISIBLE instead of GONE keeps the spinner's space, so rows with and without
                // slabs keep the same layout.
                holder.slabSpinner.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        public GroupItem getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Fills a group header from the cached holder, in the same reuse pattern as the child
         * rows.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupItem item = getGroupItem(groupPosition);

            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.comm_group_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.group_name_text);
                holder.subtitle =  (TextView) convertView.findViewById(R.id.item_value_text);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.title.setText(item.name);
            holder.subtitle.setText(item.amount);

            return convertView;
        }

        /**
         * Tells the list that ids stay tied to items, and the ids above are positions.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public void onClick(View v) {
            {
            }
        }


        /**
         * Returns the ChildItem for the base-class API; getChildItem does the lookup.
         */
        @Override
        public Object getChild(int i, int i1)
        {
            return getChildItem(i, i1);
        }

        @Override
        public Object getGroup(int i)
        {
            return getGroupItem(i);
        }
    }
}
