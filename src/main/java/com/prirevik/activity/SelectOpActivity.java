/*
 * Shows a searchable list of operators and, when a row is tapped, opens SelectStatesActivity with
 * the selected type, operator code and operator name as Intent extras. onCreate builds the toolbar
 * and then calls populateList, which calls setupRecyclerView only when items has entries and
 * otherwise shows a short error toast. setupRecyclerView wires up three things: an OperatorAdapter
 * over items, a tap listener that reads from that same list, and a search box whose text is
 * lowercased and passed to the adapter's filter after every edit. An exception in either step is
 * printed and sent to CrashReporter, and the screen stays open.
 */
package com.prirevik.activity;

import androidx.recyclerview.widget.DefaultItemAnimator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.OperatorAdapter;
import unnamed.OperatorItem;
import unnamed.RecyclerItemClickListener;
import unnamed.SessionHelper;

public class SelectOpActivity extends BaseActivity2 {

    /**
     * Tag logged to CrashReporter before each recorded exception, so a report shows which screen
     * failed.
     */
    public static final String logTag = SelectOpActivity.class.getSimpleName();
    Context context;
    private SessionHelper helper;
    /**
     * Sent as the type extra on each operator tap; nothing in this class changes it from MOBILE.
     */
    private String selectedType = "MOBILE";

    private ProgressDialog pDialog;
    // App ToolBar
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Rows for both the adapter and the tap handler; the handler indexes this list by the tapped
     * position.
     */
    List<OperatorItem> items;
    private OperatorAdapter adapter;
    private EditText searchInput;

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the layout has a search
        // field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_select_operator);
        context = this;

        helper = new SessionHelper(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        helper  = new SessionHelper(getApplicationContext());

        toolbar.setTitle(AppConstants.labelSelectOperator);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // The toolbar arrow calls onBackPressed, so it behaves exactly like the system back
        // button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        //Initializing Views
        populateList();

        // Looked up after populateList so the field is set even when setupRecyclerView did not
        // run; when it did run, this assigns the same view again.
        searchInput = (EditText) findViewById(R.id.edtSearchInput);
    }

    private void populateList() {
        try {

            items = new ArrayList<>();

            // The list is built only when there is something to show; with no rows the user sees
            // the generic error toast instead.
            if(items.size() > 0 & items != null) {
                setupRecyclerView();
            }
            else {
                Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Must run after setContentView, because every view here is found by id. It connects the
     * RecyclerView to an adapter over items and installs the tap and search handlers.
     */
    public void setupRecyclerView() {
        try {
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            adapter = new OperatorAdapter(this, items);

            // Tells the RecyclerView that its own size does not depend on the adapter's contents,
            // so changes such as filtering do not relayout the container.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Code and name come from items at the tapped position and are sent under
                    // keyOpCode and keyOpName, which SelectStatesActivity reads back in its
                    // onCreate.
                    String operator_code = items.get(position).getOperatorCode();
                    String operator_name = items.get(position).getOperatorName();

                    Intent intent = new Intent(context, SelectStatesActivity.class);
                    intent.putExtra(AppConstants.keyType, selectedType);
                    intent.putExtra(AppConstants.keyOpCode, operator_code);
                    intent.putExtra(AppConstants.keyOpName, operator_name);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(2130772008, 2130771968);

                    // Hides the keyboard through the search field's window token, so a keyboard
                    // left open from searching does not carry over to the next screen.
                    InputMethodManager imm = (InputMethodManager) getSystemService(SelectOpActivity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                    // Resets the soft input mode so the keyboard also stays hidden when the user
                    // comes back to this screen.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));


            // The text watcher is attached here, after the adapter exists, because
            // afterTextChanged calls adapter.filter directly.
            searchInput = (EditText) findViewById(R.id.edtSearchInput);
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                              int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {


                }

                // Only this callback acts. It lowercases the whole field with the device locale on
                // each change, so typing ABC sends abc to the adapter.
                @Override
                public void afterTextChanged(Editable arg0) {
                    // filter your list from your input
                    adapter.filter(searchInput.getText().toString().toLowerCase(Locale.getDefault()));

                }
            });



        }
        catch (Exception e) {
            // Any failure while wiring the list is logged under logTag and recorded, so the screen
            // stays open with whatever was set up before the error.
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
