/*
 * Collects a new beneficiary's account number, account name, bank name, IFSC and mobile, checks
 * them, and posts them through StatusRequester. The reply comes back to this fragment's onResult,
 * which shows a popup colored by status. The transfer button runs the field checks in screen order
 * and stops at the first failure, which gets an inline error and the keyboard. submitBeneficiary
 * is reached only when every check passes. The select-bank button opens a searchable list built
 * from SessionData2.bankList, and tapping a bank writes its code into the IFSC field.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddBeneficiaryFragment extends Fragment
    implements View.OnClickListener, ResponseListener {
  /**
   * Written to CrashReporter just before each caught exception, so logs show which screen failed.
   */
  private static final String tag = AddBeneficiaryFragment.class.getSimpleName();
  private View rootView;
  private UserSession prefs;
  private CommonUtils dataHelper;
  /**
   * Set to this fragment in onCreate and handed to StatusRequester, so the server's reply arrives
   * in onResult below.
   */
  private ResponseListener resultListener;
  /**
   * Built non-cancelable in onCreate. showProgress puts it up before a request, and it only goes
   * away when onResult calls hideProgress.
   */
  private ProgressDialog progressDialog;
  private CoordinatorLayout coordinatorLayout;
  private EditText accountNameInput;
  private EditText accountNumberInput;
  private EditText bankNameInput;
  private EditText ifscInput;
  private EditText mobileInput;
  private TextInputLayout accountNumberLayout;
  private TextInputLayout accountNameLayout;
  private TextInputLayout bankNameLayout;
  private TextInputLayout ifscLayout;
  private TextInputLayout mobileLayout;

  //data
  private ArrayList<String> bankNames;

  //controls
  private ListView bankListView;
  /**
   * Created when the dialog opens, over the bankNames list of that moment. Typing in the search
   * box sets new adapters on bankListView, so this one is on screen only until the first
   * keystroke.
   */
  private ArrayAdapter<String> bankAdapter;
  /**
   * Label inside the bank dialog that shows the code of the bank last tapped.
   */
  private TextView bankNameView;
  /**
   * Search box in the bank dialog. Its watcher refilters the list on every change.
   */
  private EditText searchInput;

  /**
   * Rebuilt on every showBankSearchDialog call, so each opening gets a fresh dialog and views.
   */
  private AlertDialog.Builder bankDialog;

  /**
   * Runs before onCreateView, so the session, helpers and progress dialog exist before any view or
   * click handler uses them.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    getActivity().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    super.onCreate(savedInstanceState);
    resultListener = this;
    prefs = new UserSession(getActivity());
    dataHelper = new CommonUtils(getActivity());
    // One dialog per fragment instance, reused for every submission.
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setCancelable(false);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    getActivity().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // Inflated unattached because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(R.layout.fragment_add_beneficiary, container, false);
    coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);
    accountNumberLayout = (TextInputLayout) rootView.findViewById(R.id.text_layout_account_number);
    accountNumberInput = (EditText) rootView.findViewById(R.id.input_account_number);
    accountNameLayout = (TextInputLayout) rootView.findViewById(R.id.text_layout_account_name);
    accountNameInput = (EditText) rootView.findViewById(R.id.input_account_name);
    bankNameLayout = (TextInputLayout) rootView.findViewById(R.id.text_layout_bank_name);
    bankNameInput = (EditText) rootView.findViewById(R.id.input_bank_name);
    ifscLayout = (TextInputLayout) rootView.findViewById(R.id.text_layout_ifsc);
    ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
    mobileLayout = (TextInputLayout) rootView.findViewById(R.id.text_layout_mobile);
    mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);

    // Both buttons route to onClick, which branches on the view id.
    rootView.findViewById(R.id.button_select_bank).setOnClickListener(this);
    rootView.findViewById(R.id.button_transfer).setOnClickListener(this);

    //set data
    accountNumberInput.setText(prefs.getCustomerId());

    return rootView;
  }

  /**
   * Fails with one message when the trimmed text is empty and with another when it has 9 or fewer
   * characters. For example, '123456789' (9) fails and '1234567890' (10) passes. A failure focuses
   * the field and raises the keyboard, while a pass turns the layout's error off. Any exception is
   * logged and counts as a failure.
   */
  private boolean validateAccountNumber() {
    try {
      if (accountNumberInput.getText().toString().trim().length() < 1) {
        accountNumberLayout.setError(getString(R.string.account_number_error));
        focusAndShowKeyboard(accountNumberInput);
        return false;
      } else if (accountNumberInput.getText().toString().trim().length() <= 9) {
        accountNumberLayout.setError(getString(R.string.account_number_invalid));
        focusAndShowKeyboard(accountNumberInput);
        return false;
      } else {
        accountNumberLayout.setErrorEnabled(false);
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(tag);
      CrashReporter.getInstance().log(e);
      return false;
    }
  }

  /**
   * Only requires a non-empty trimmed name; there is no length or character rule.
   */
  private boolean validateAccountName() {
    try {
      if (accountNameInput.getText().toString().trim().length() < 1) {
        accountNameLayout.setError(getString(R.string.account_name_error));
        focusAndShowKeyboard(accountNameInput);
        return false;
      } else {
        accountNameLayout.setErrorEnabled(false);
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(tag);
      CrashReporter.getInstance().log(e);
      return false;
    }
  }

  /**
   * Only requires non-empty trimmed text. The bank picker does not write this field, so it holds
   * what the user typed.
   */
  private boolean validateBankName() {
    try {
      if (bankNameInput.getText().toString().trim().length() < 1) {
        bankNameLayout.setError(getString(R.string.bank_name_error));
        focusAndShowKeyboard(bankNameInput);
        return false;
      } else {
        bankNameLayout.setErrorEnabled(false);
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(tag);
      CrashReporter.getInstance().log(e);
      return false;
    }
  }

  /**
   * Only requires non-empty trimmed text. Tapping a bank in the picker fills this field with that
   * bank's code.
   */
  private boolean validateIfsc() {
    try {
      if (ifscInput.getText().toString().trim().length() < 1) {
        ifscLayout.setError(getString(R.string.ifsc_error));
        focusAndShowKeyboard(ifscInput);
        return false;
      } else {
        ifscLayout.setErrorEnabled(false);
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(tag);
      CrashReporter.getInstance().log(e);
      return false;
    }
  }

  /**
   * Same thresholds as the account number: empty fails, 9 or fewer characters fails, and 10 or
   * more passes.
   */
  private boolean validateMobile() {
    try {
      if (mobileInput.getText().toString().trim().length() < 1) {
        mobileLayout.setError(getString(R.string.mobile_error));
        focusAndShowKeyboard(mobileInput);
        return false;
      } else if (mobileInput.getText().toString().trim().length() <= 9) {
        mobileLayout.setError(getString(R.string.mobile_invalid));
        focusAndShowKeyboard(mobileInput);
        return false;
      } else {
        mobileLayout.setErrorEnabled(false);
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(tag);
      CrashReporter.getInstance().log(e);
      return false;
    }
  }

  /**
   * Shows the keyboard only when the view actually took focus. It switches the window to
   * always-visible, overriding the always-hidden mode set in onCreate and onCreateView.
   */
  private void focusAndShowKeyboard(View selectedView) {
    if (selectedView.requestFocus()) {
      getActivity().getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  /**
   * The inner catches only print, while the outer one also sends the tag and exception to
   * CrashReporter.
   */
  @Override public void onClick(View v) {
    try {
      int id = v.getId();
      switch (id) {
        case R.id.button_transfer: {
          try {
            // The nested checks short-circuit, so only the first invalid field shows an error and
            // gets focus. Later fields keep whatever error state they already had.
            if (validateAccountNumber()) {
              if (validateAccountName()) {
                if (validateBankName()) {
                  if (validateIfsc()) {
                    if (validateMobile()) {
                      // Trimmed again here so the submitted values match what the validators
                      // measured.
                      submitBeneficiary(accountNumberInput.getText().toString().trim(),
                          accountNameInput.getText().toString().trim(),
                          bankNameInput.getText().toString().trim(),
                          ifscInput.getText().toString().trim(),
                          mobileInput.getText().toString().trim());
                    }
                  }
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
        case R.id.button_select_bank: {
          try {
            // The activity is the dialog's context, so the dialog is tied to the hosting screen.
            showBankSearchDialog(getActivity());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      }
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(tag);
      CrashReporter.getInstance().log(e);
    }
  }

  /**
   * Sends the five field values plus the session's client reference, customer id and bene code,
   * each keyed by the name UserSession supplies. Offline, it shows a warning popup instead, sends
   * nothing and never raises the progress dialog.
   */
  private void submitBeneficiary(String accountNumber, String accountName, String bankName,
      String ifsc, String mobile) {
    try {
      if (AppHolder.sessionManager.isConnected(getActivity())) {
        progressDialog.setMessage(getActivity().getResources().getString(R.string.loading_msg));
        // The progress dialog is raised only on this connected path, and it is taken down in
        // onResult.
        showProgress();
        // All keys come from UserSession, so the request's field names are defined there, not
        // here.
        Map<String, String> params = new HashMap<>();
        params.put(prefs.getKeyClientRefId(), prefs.getClientRefId());
        params.put(prefs.getKeyCustomerId(), prefs.getCustomerId());
        params.put(prefs.getKeyMobile(), mobile);
        params.put(prefs.getKeyAcNo(), accountNumber);
        params.put(prefs.getKeyAccountName(), accountName);
        params.put(prefs.getKeyBankName(), bankName);
        params.put(prefs.getKeyIfsc(), ifsc);
        params.put(prefs.getKeyBeneCode(), prefs.getBeneCode());

        // The path joins three UserSession segments, and the reply is delivered to resultListener,
        // that is, this fragment's onResult.
        StatusRequester.getInstance(getActivity())
            .sendRequest(resultListener,
                prefs.getRoleSegment() + prefs.getAddBeneSegment() + prefs.getAddBeneSegmentTwo(),
                params);
      } else {
        // Both popup callbacks are empty; nothing is retried or sent when a button is pressed.
        new PopupDialog.Builder(getActivity()).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
            .setTitle(getString(R.string.warning_title))
            .setMessage(getString(R.string.no_internet_msg))
            .setPositiveText(getContext().getString(R.string.ok_button))
            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
            .setNegativeText(getContext().getString(R.string.cancel_button))
            .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
            .setAnimation(DialogAnimation.POP)
            .setCancelable(false)
            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.warning_white),
                IconVisibility.Visible)
            .setPositiveCallback(new DialogCallback() {
              @Override public void onClick() {
              }
            })
            .setNegativeCallback(new DialogCallback() {
              @Override public void onClick() {
              }
            })
            .show();
      }
    } catch (Exception e) {
      CrashReporter.getInstance().log(tag);
      CrashReporter.getInstance().log(e);
      e.printStackTrace();
    }
  }

  /**
   * Hides the progress dialog first, then picks a popup by status. SUCCESS gets green and asks the
   * shared list listener to refresh, FAILED gets red and is titled with the status, and ERROR and
   * anything else get a yellow warning. Each popup shows the message exactly as received.
   */
  @Override public void onResult(String result, String message) {
    try {
      hideProgress();
      if (result.equals("SUCCESS")) {
        // A shared static hook that another screen may set. It is null-checked because nothing may
        // be registered.
        if (AppConstants.listListener != null) {
          AppConstants.listListener.onRefreshRequested(null, null, null);
        }
        new PopupDialog.Builder(getActivity()).setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
            .setTitle(getString(R.string.title_success))
            .setMessage(message)
            .setPositiveText(getContext().getString(R.string.ok_button))
            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
            .setNegativeText(getContext().getString(R.string.cancel_button))
            .setNegativeColor(Color.parseColor(AppConstants.colorLightGreen))
            .setAnimation(DialogAnimation.POP)
            .setCancelable(false)
            .setIcon(
                ContextCompat.getDrawable(getActivity(), R.drawable.completed_vector_white),
                IconVisibility.Visible)
            .setPositiveCallback(new DialogCallback() {
              @Override public void onClick() {
                // positive button click listener
              }
            })
            .setNegativeCallback(new DialogCallback() {
              @Override public void onClick() {
                // negative button click listener.
              }
            })
            .show();
        // After success the form is cleared except the account number, which keeps the value
        // onCreateView filled from the session's customer id or whatever the user typed.
        accountNameInput.setText("");
        bankNameInput.setText("");
        ifscInput.setText("");
        mobileInput.setText("");
      } else if (result.equals("FAILED")) {
        // FAILED uses the raw status string as the popup's title instead of a resource string.
        new PopupDialog.Builder(getActivity()).setHeaderColor(Color.parseColor(AppConstants.colorRed))
            .setTitle(result)
            .setMessage(message)
            .setPositiveText(getContext().getString(R.string.ok_button))
            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
            .setNegativeText(getContext().getString(R.string.cancel_button))
            .setNegativeColor(Color.parseColor(AppConstants.colorRed))
            .setAnimation(DialogAnimation.POP)
            .setCancelable(false)
            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.alert_icon_red),
                IconVisibility.Visible)
            .setPositiveCallback(new DialogCallback() {
              @Override public void onClick() {
                // positive button click listener
              }
            })
            .setNegativeCallback(new DialogCallback() {
              @Override public void onClick() {
                // negative button click listener.
              }
            })
            .show();
      } else if (result.equals("ERROR")) {
        new PopupDialog.Builder(getActivity()).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
            .setTitle(getString(R.string.warning_title))
            .setMessage(message)
            .setPositiveText(getContext().getString(R.string.ok_button))
            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
            .setNegativeText(getContext().getString(R.string.cancel_button))
            .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
            .setAnimation(DialogAnimation.POP)
            .setCancelable(false)
            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.warning_white),
                IconVisibility.Visible)
            .setPositiveCallback(new DialogCallback() {
              @Override public void onClick() {
                // positive button click listener
              }
            })
            .setNegativeCallback(new DialogCallback() {
              @Override public void onClick() {
                // negative button click listener.
              }
            })
            .show();
      } else {
        // Any other status, such as the ELSE that StatusRequester sends for a blank reply, gets
        // the same yellow warning as ERROR.
        new PopupDialog.Builder(getActivity()).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
            .setTitle(getString(R.string.warning_title))
            .setMessage(message)
            .setPositiveText(getContext().getString(R.string.ok_button))
            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
            .setNegativeText(getContext().getString(R.string.cancel_button))
            .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
            .setAnimation(DialogAnimation.POP)
            .setCancelable(false)
            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.warning_white),
                IconVisibility.Visible)
            .setPositiveCallback(new DialogCallback() {
              @Override public void onClick() {
                // positive button click listener
              }
            })
            .setNegativeCallback(new DialogCallback() {
              @Override public void onClick() {
                // negative button click listener.
              }
            })
            .show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(tag);
      CrashReporter.getInstance().log(e);
    }
  }

  /**
   * Checks isShowing so a second request does not show the dialog twice.
   */
  private void showProgress() {
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  /**
   * Only dismisses a dialog that is on screen, so a reply arriving without a prior showProgress is
   * harmless.
   */
  private void hideProgress() {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Rebuilds bankNames from scratch in SessionData2.bankList order, so index i here is the name of
   * entry i there. A null or empty bank list leaves it empty.
   */
  private void loadBankNames() {
    bankNames = new ArrayList<>();
    if (SessionData2.bankList != null && SessionData2.bankList.size() > 0) {
      for (int i = 0; i < SessionData2.bankList.size(); i++) {
        bankNames.add(i, SessionData2.bankList.get(i).getName());
      }
    }
  }

  /**
   * Inflates the search layout, fills it with every bank name and shows it in an AlertDialog whose
   * Done and Cancel buttons only close it. The choice is made by tapping an item, not by Done.
   */
  public void showBankSearchDialog(Context context) {
    try {
      View view = View.inflate(context, R.layout.search_view_orange, null);
      loadBankNames();
      bankNameView = (TextView) view.findViewById(R.id.textview_bank_name);
      bankListView = (ListView) view.findViewById(R.id.listview1);
      bankAdapter =
          new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
      searchInput = (EditText) view.findViewById(R.id.inputsearch);
      searchInput.addTextChangedListener(new TextWatcher() {
        // Every change first reloads the full name list, so deleting characters widens the results
        // again. Matching is a case-insensitive substring test: typing 'sta' keeps names
        // containing 'STA', 'Sta' and the like.
        @Override public void onTextChanged(CharSequence s, int i, int i1, int i2) {
          if (s.length() == 0) {
            loadBankNames();
            bankListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, bankNames));
          } else {
            loadBankNames();
            final List<String> retList = new ArrayList<String>(bankNames.size());
            for (int c = 0; c < bankNames.size(); c++) {
              final String obj = (String) bankNames.get(c);
              String text = obj.toLowerCase();
              if (text.contains(s.toString().toLowerCase()))
                retList.add(obj);
            }
            // bankNames now points at the filtered list, so the item click handler reads names by
            // the positions actually shown.
            bankNames.clear();
            bankNames = (ArrayList<String>) retList;
            bankListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, bankNames));
          }
          bankAdapter.notifyDataSetChanged();
        }

        @Override public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override public void afterTextChanged(Editable editable) {
        }
      });
      bankListView.setAdapter(bankAdapter);
      // Searches SessionData2.bankList for the tapped name and, on the first exact match, writes
      // that bank's code to the IFSC field and the dialog label. If two banks share a name, the
      // earlier one wins. The bank name field is left untouched.
      bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (SessionData2.bankList != null && SessionData2.bankList.size() > 0) {
            for (int i = 0; i < SessionData2.bankList.size(); i++) {
              if (SessionData2.bankList.get(i).getName().equals(bankNames.get(position))) {
                ifscInput.setText(SessionData2.bankList.get(i).getCode());
                bankNameView.setText(SessionData2.bankList.get(i).getCode());
                break;
              }
            }
          }
        }
      });
      bankDialog = new AlertDialog.Builder(context);
      bankDialog.setView(view)
          .setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
          })
          .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
          });
      bankDialog.create().show();
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(tag);
      CrashReporter.getInstance().log(e);
    }
  }
}
