/*
 * Second step of a selection flow. It receives the type, operator code and operator name that
 * SelectOpActivity puts on its Intent, then shows a searchable list of states. The state rows come
 * from the static SessionData2.stateList, which both the adapter and the tap handler read; the
 * local items list only decides, in populateList, whether setupRecyclerView runs. After each edit,
 * the search box's text is lowercased and passed to the adapter's filter. Failures while reading
 * extras are only printed, while failures while building the list are also sent to CrashReporter.
 */
package com.prirevik.activity;

import androidx.recyclerview.widget.DefaultItemAnimator;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
import unnamed.RecyclerItemClickListener;
import unnamed.SessionHelper;
import unnamed.SessionData2;
import unnamed.StateAdapter;
import unnamed.StateItem;

public class SelectStatesActivity extends BaseActivity2 {

    /**
     * Tag logged to CrashReporter before each recorded exception from this screen.
     */
    public static final String logTag = SelectStatesActivity.class.getSimpleName();
    Context context;
    private SessionHelper helper;
    /**
     * These defaults stay in place only when the Intent carries no extras bundle at all.
     */
    private String selectedType = "MOBILE";
    private String operatorName ="";
    private String operatorCode = "";

    private ProgressDialog pDialog;
    // App ToolBar
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Checked only by populateList; the rows shown and tapped come from SessionData2.stateList
     * instead.
     */
    List<StateItem> items;
    private StateAdapter adapter;
    private EditText searchInput;

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry, even though the layout contains a search field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_select_state);
        context = this;

        helper = new SessionHelper(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        helper  = new SessionHelper(getApplicationContext());

        try {
            // Keys match the ones SelectOpActivity puts. If the bundle exists but a key is
            // missing, get returns null and the field becomes null rather than keeping its
            // default; a non-String value throws ClassCastException, which is caught and only
            // printed.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                selectedType = (String) extras.get(AppConstants.keyType);
                operatorName = (String) extras.get(AppConstants.keyOpName);
                operatorCode = (String) extras.get(AppConstants.keyOpCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title is set before setSupportActionBar, so the action bar picks it up when it
        // adopts the toolbar.
        toolbar.setTitle(AppConstants.labelSelectCircle);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // The toolbar arrow delegates to onBackPressed, returning to the operator list like the
        // system back button.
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

        // Looked up after populateList so the field is assigned even when setupRecyclerView did
        // not run.
        searchInput = (EditText) findViewById(R.id.edtSearchInput);
    }

    private void populateList() {
        try {

            items = new ArrayList<>();

            // The recycler is built only when items has rows; otherwise the generic error toast is
            // shown.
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
     * Requires setContentView first, since it finds the RecyclerView and search field by id. It
     * installs the adapter, tap handler and search watcher in that order.
     */
    public void setupRecyclerView() {
        try {
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            // Built on the shared SessionData2.stateList, so the rows depend on what was stored in
            // that static list before this screen opened.
            adapter = new StateAdapter(this, SessionData2.stateList);

            // A fixed size lets filtering change the rows without re-measuring the RecyclerView
            // itself.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Code and name are read from the same shared list the adapter was built on,
                    // using the tapped position.
                    String state_code = SessionData2.stateList.get(position).getStateCode();
                    String state_name = SessionData2.stateList.get(position).getStateName();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));


            searchInput = (EditText) findViewById(R.id.edtSearchInput);
            // The watcher goes on after the adapter is assigned, because its callback calls
            // adapter.filter directly.
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                              int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {


                }

                // Runs after each edit and sends the full field text lowercased with the device
                // locale, for example abc for ABC.
                @Override
                public void afterTextChanged(Editable arg0) {
                    // filter your list from your input
                    adapter.filter(searchInput.getText().toString().toLowerCase(Locale.getDefault()));

                }
            });



        }
        catch (Exception e) {
            // A failure here is logged under logTag and recorded; the activity stays open with
            // whatever was set up before the error.
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
