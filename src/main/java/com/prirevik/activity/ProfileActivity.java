/*
 * Shows the user's profile form and sends edits to the server. onCreate fills the fields from
 * UserSession and makes locked fields read-only. Unless the launch intent carries the profile
 * extra flag, it also asks the server for the stored profile. Tapping the right-hand icon of the
 * phone or id field opens an image picker, and onActivityResult decodes and scales the chosen
 * picture into phoneImage or idImage. The add button runs a validation chain that depends on which
 * fields are editable and on the session photo mode, then submitProfile posts the fields with
 * Base64 images. Both the load and the submit requests answer in onResult, which refills the form
 * after SUCCESS and reloads after UPDATE.
 */
package com.prirevik.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.prirevik.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppComponents;
import unnamed.AppConstants;
import unnamed.AccountInfoLoader;
import unnamed.BaseActivity2;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.ImageLoader;
import unnamed.PopupDialog;
import unnamed.UpdateRequest;
import unnamed.ResponseListener;
import unnamed.StatusListener;
import unnamed.UserSession;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppState;

/**
 * Profile form where the phone and id fields each carry a picture, fields the session marks as
 * locked are read-only, and replies to both the load and the submit requests come back through
 * onResult, because the activity passes itself as the listener.
 */
public class ProfileActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Used as the log tag and as the message CrashReporter records just before each logged
     * exception.
     */
    private static final String TAG = ProfileActivity.class.getSimpleName();
    static {
        // Runs once, when the class is loaded, before any instance inflates its layout, so
        // AppCompat widgets can draw vector resources on platform versions without native support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Holds the activity itself once onCreate has run; dialogs, toasts and permission checks use
     * it, and it is null before onCreate.
     */
    Context context;
    /**
     * This activity as a ResponseListener, handed to both request helpers so that load and submit
     * replies arrive in onResult.
     */
    ResponseListener callback;

    /**
     * The phone and id layouts show their errors through setError, and validators clear them with
     * setErrorEnabled(false), which also removes the reserved error space.
     */
    private TextInputLayout inputLayoutPhone, inputLayoutId, inputLayoutExtra;
    /**
     * The name, email, city and mobile errors are separate TextViews toggled between VISIBLE and
     * GONE. The two image check labels become visible once a picture exists and open a preview
     * when tapped.
     */
    private TextView headerText, phoneErrorText, emailErrorText, nameErrorText, cityErrorText, mobileErrorText,
            phoneImageCheck, idImageCheck, skipButton;
    /**
     * Reassigned each time a preview dialog is built, so it always refers to the image view of the
     * newest preview.
     */
    private ImageView dialogImageView;
    private EditText phoneEdit, idEdit, addressEdit, emailEdit, nameEdit, cityEdit, mobileEdit,
            accountEdit, accountIdEdit;
    /**
     * Created non-cancelable in onCreate. submitProfile shows it and onResult hides it.
     */
    private ProgressDialog progressDialog;
    /**
     * Source of the saved field values, the lock and photo-mode flags, the request parameter keys
     * and the URL parts.
     */
    private UserSession session;
    private CommonUtils mobileValidator;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * True when the launch extras carry the profile flag. In that case no profile is loaded on
     * create, the skip button keeps its session visibility, the UPDATE popup is suppressed, and a
     * SUCCESS reply moves on to CustomMain.
     */
    private boolean hasExtra = false;
    /**
     * The file uri the camera app writes to. createImageChooserIntent sets it, instance state
     * keeps it across recreation, and onActivityResult reads it when the result carries no data
     * uri.
     */
    private Uri pendingImageUri;
    /**
     * Null until a picture is picked for the matching field. validatePhoneImage and
     * validateIdImage require a value, and encodeBitmap turns null into an empty string.
     */
    private Bitmap phoneImage = null, idImage = null;

    /**
     * Captured from AppConstants.statusListener once in onCreate, so a later change to that static
     * field is not seen here. It may be null, which is why onResult checks before notifying it.
     */
    StatusListener updateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView switches the mode to ALWAYS_VISIBLE when a failed
        // validation moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_iab_update);

        context = this;
        callback = this;
        updateListener = AppConstants.statusListener;

        session = new UserSession(getApplicationContext());
        mobileValidator = new CommonUtils(getApplicationContext());
        // Not cancelable, so the user cannot dismiss it while a submission is pending; only
        // hideProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.string_151));

        setSupportActionBar(toolbar);

        // The back arrow calls onBackPressed, which here only finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_red));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        inputLayoutPhone = findViewById(R.id.input_layout_phone);
        inputLayoutId = findViewById(R.id.input_layout_id);
        inputLayoutExtra = findViewById(R.id.input_layout_extra);

        headerText = findViewById(R.id.header_text);
        phoneErrorText = findViewById(R.id.phone_error_text);
        emailErrorText = findViewById(R.id.email_error_text);
        nameErrorText = findViewById(R.id.name_error_text);
        cityErrorText = findViewById(R.id.city_error_text);
        mobileErrorText = findViewById(R.id.mobile_error_text);
        phoneEdit = findViewById(R.id.phone_edit);
        idEdit = findViewById(R.id.id_edit);
        addressEdit = findViewById(R.id.address_edit);
        phoneImageCheck = findViewById(R.id.phone_image_check_text);
        idImageCheck = findViewById(R.id.id_image_check_text);
        skipButton = findViewById(R.id.skip_button);

        // The skip button is shown only when the session flag is the exact string "true". It is
        // hidden again further down when no profile extra flag was passed.
        if (session.isSkipEnabled().equals("true")) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }

        // The same fill-and-lock sequence runs again in onResult on SUCCESS, so changes to one
        // copy need the other copy too.
        phoneEdit.setText(session.getPhone());
        phoneEdit.setSelection(phoneEdit.getText().length());
        // A locked field is disabled and shows the lock icon. Its check label appears only when
        // the session holds an image path longer than one character, so the preview loads that
        // image from the server.
        if (session.isPhoneLocked().equals("true")) {
            phoneEdit.setFocusableInTouchMode(false);
            phoneEdit.setClickable(false);
            phoneEdit.setEnabled(false);
            phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);

            if (session.getPhoneImageUrl().length() > 1) {
                phoneImageCheck.setVisibility(View.VISIBLE);
            } else {
                phoneImageCheck.setVisibility(View.INVISIBLE);
            }
        } else {
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.setClickable(true);
            phoneEdit.setEnabled(true);

            // In onCreate phoneImage is still null, so this hides the label. The same block in
            // onResult can find a picture picked earlier.
            if (phoneImage != null) {
                phoneImageCheck.setVisibility(View.VISIBLE);
            } else {
                phoneImageCheck.setVisibility(View.INVISIBLE);
            }

            // Only the length is checked here. For example, a 12-character stored phone gets the
            // tick and an 11-character one gets the sad icon, while validatePhone also requires
            // AppState.isValidPhone.
            if (session.getPhone().length() == 12) {
                phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            } else {
                phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
            }
        }

        // Mirrors the phone block, but the tick rule uses a length of 10.
        idEdit.setText(session.getId());
        idEdit.setSelection(idEdit.getText().length());
        if (session.isIdLocked().equals("true")) {
            idEdit.setFocusableInTouchMode(false);
            idEdit.setClickable(false);
            idEdit.setEnabled(false);
            idEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);

            if (session.getIdImageUrl().length() > 1) {
                idImageCheck.setVisibility(View.VISIBLE);
            } else {
                idImageCheck.setVisibility(View.INVISIBLE);
            }
        } else {
            idEdit.setFocusableInTouchMode(true);
            idEdit.setClickable(true);
            idEdit.setEnabled(true);

            if (idImage != null) {
                idImageCheck.setVisibility(View.VISIBLE);
            } else {
                idImageCheck.setVisibility(View.INVISIBLE);
            }

            // For example, a 10-character stored id shows the tick and a 9-character one shows the
            // sad icon. validateId itself has no length rule.
            if (session.getId().length() == 10) {
                idEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            } else {
                idEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
            }
        }

        addressEdit.setText(session.getAddress());
        addressEdit.setSelection(addressEdit.getText().length());
        // The address has no validator, so an editable address always shows the sad icon whatever
        // its content.
        if (session.isAddressLocked().equals("true")) {
            addressEdit.setFocusableInTouchMode(false);
            addressEdit.setClickable(false);
            addressEdit.setEnabled(false);
            addressEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
        } else {
            addressEdit.setFocusableInTouchMode(true);
            addressEdit.setClickable(true);
            addressEdit.setEnabled(true);
            addressEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
        }

        // The account fields are display-only: disabled and without a cursor.
        accountEdit = findViewById(R.id.account_name_edit);
        accountEdit.setEnabled(false);
        accountEdit.setCursorVisible(false);
        accountEdit.setText(session.getUserName());

        accountIdEdit = findViewById(R.id.account_id_edit);
        accountIdEdit.setCursorVisible(false);
        accountIdEdit.setEnabled(false);
        accountIdEdit.setText(session.getUserName());

        emailEdit = findViewById(R.id.email_edit);
        emailEdit.setText(session.getEmail());

        nameEdit = findViewById(R.id.name_edit);
        nameEdit.setText(session.getName());

        cityEdit = findViewById(R.id.city_edit);
        cityEdit.setText(session.getCity());

        mobileEdit = findViewById(R.id.mobile_edit);
        mobileEdit.setText(session.getMobile());

        // These watchers are attached after the setText calls above, so the initial fill does not
        // trigger live validation. Later setText calls in onResult do trigger it.
        phoneEdit.addTextChangedListener(new ProfileTextWatcher(phoneEdit));
        idEdit.addTextChangedListener(new ProfileTextWatcher(idEdit));

        // A failure while reading extras or attaching the touch listeners is logged and skips the
        // rest of this block. The listeners attached after the catch are still installed.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The flag comes from the extra OTPActivity stores under the profile extra key.
                hasExtra = (Boolean) extras.get(session.getProfileExtraKey());
            }

            // Without the flag, the stored profile is fetched from the server, and the skip button
            // is hidden whatever the session flag said.
            if (!hasExtra) {
                loadProfile();
                skipButton.setVisibility(View.GONE);
            }

            // A tap counts as hitting the right icon when the up event's raw x is at least the
            // field's right edge minus the icon width. For example, with getRight() of 1000 and a
            // 64-pixel icon, an up event at x 936 or more opens the picker.
            phoneEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getCompoundDrawables returns left, top, right and bottom in that order, so
                    // index 2 is the right-hand icon.
                    final int DRAWABLE_RIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (phoneEdit.getRight() - phoneEdit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            // The picker opens only for a valid phone. A failing validatePhone
                            // shows its error and returns false, so the touch falls through to
                            // normal handling. A valid phone consumes the tap even when
                            // permissions still have to be requested.
                            if (validatePhone()) {
                                // checkStoragePermissions returns false after it asks for
                                // permissions, and onRequestPermissionsResult does not reopen the
                                // picker, so the user taps the icon again after granting.
                                if (checkStoragePermissions()) {
                                    // With a camera, a chooser offers gallery and camera apps;
                                    // without one, the gallery picker opens directly. Both use
                                    // request code 101, which onActivityResult maps to phoneImage.
                                    if (hasCameraFeature()) {
                                        startActivityForResult(createImageChooserIntent(ProfileActivity.this), 101);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 101);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            // Same icon-tap rule as the phone field, gated by validateId and using request code
            // 102, which onActivityResult maps to idImage.
            idEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (idEdit.getRight() - idEdit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            if (validateId()) {
                                if (checkStoragePermissions()) {
                                    if (hasCameraFeature()) {
                                        startActivityForResult(createImageChooserIntent(ProfileActivity.this), 102);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 102);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logMessage(TAG);
            CrashReporter.getInstance().logException(e);
        }

        // These are outside the try, so the preview labels, the four text watchers and both
        // buttons are wired even if the block above failed.
        findViewById(R.id.phone_image_check_text).setOnClickListener(this);
        findViewById(R.id.id_image_check_text).setOnClickListener(this);
        // Attached after the setText calls in onCreate, so the initial values show no errors until
        // edited or refilled in onResult.
        nameEdit.addTextChangedListener(new ProfileTextWatcher(nameEdit));
        cityEdit.addTextChangedListener(new ProfileTextWatcher(cityEdit));
        emailEdit.addTextChangedListener(new ProfileTextWatcher(emailEdit));
        mobileEdit.addTextChangedListener(new ProfileTextWatcher(mobileEdit));
        findViewById(R.id.add_button).setOnClickListener(this);
        findViewById(R.id.skip_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
            // A field counts as editable only when it is clickable, enabled and focusable in touch
            // mode, the state an unlocked field receives. Editability of phone and id, plus the
            // photo mode, picks which validators run before submitProfile.
            case R.id.add_button:
                if (phoneEdit.isClickable() && phoneEdit.isEnabled() && phoneEdit.isFocusableInTouchMode()) {
                    if (idEdit.isClickable() && idEdit.isEnabled() && idEdit.isFocusableInTouchMode()) {
                        // Photo mode "true" requires phone, id, both pictures and the four text
                        // fields.
                        if (session.getPhotoMode().equals("true")) {
                            // The && chain stops at the first failure, so only the first failing
                            // field shows its error and takes focus. For example, with an empty
                            // phone and an empty name, only the phone error appears.
                            if (validatePhone() && validatePhoneImage() && validateId() && validateIdImage() && validateName() && validateCity() && validateEmail() && validateMobile()) {
                                submitProfile(phoneImage, idImage);
                            }
                        }
                        else if (session.getPhotoMode().equals("false")) {
                            if (phoneEdit.getText().toString().trim().length() > 0) {
                                if (idEdit.getText().toString().trim().length() > 0) {
                                    if (validatePhone() && validatePhoneImage() && validateId() && validateIdImage() && validateName() && validateCity() && validateEmail() && validateMobile()) {
                                        submitProfile(phoneImage, idImage);
                                    }
                                } else {
                                    if (validatePhone() && validatePhoneImage() && validateName() && validateCity() && validateEmail() && validateMobile()) {
                                        submitProfile(phoneImage, idImage);
                                    }
                                }
                            } else if (idEdit.getText().toString().trim().length() > 0) {
                                if (validateId() && validateIdImage() && validateName() && validateCity() && validateEmail() && validateMobile()) {
                                    submitProfile(phoneImage, idImage);
                                }
                            } else {
                                // Neither phone nor id has text, so this chain stops at
                                // validatePhone with the empty-field error.
                                if (validatePhone() && validatePhoneImage() && validateId() && validateIdImage() && validateName() && validateCity() && validateEmail() && validateMobile()) {
                                    submitProfile(phoneImage, idImage);
                                }
                            }
                        } else {
                            // Any photo-mode value other than "true" or "false" gets the full
                            // chain.
                            if (validatePhone() && validatePhoneImage() && validateId() && validateIdImage() && validateName() && validateCity() && validateEmail() && validateMobile()) {
                                submitProfile(phoneImage, idImage);
                            }
                        }
                    } else {
                        // Phone is editable and id is locked. Photo mode "true" checks phone and
                        // its picture plus the text fields; otherwise only the four text fields
                        // are checked.
                        if (session.getPhotoMode().equals("true")) {
                            if (validatePhone() && validatePhoneImage() && validateName() && validateCity() && validateEmail() && validateMobile()) {
                                submitProfile(phoneImage, idImage);
                            }
                        } else {
                            if (validateName() && validateCity() && validateEmail() && validateMobile()) {
                                submitProfile(phoneImage, idImage);
                            }
                        }
                    }
                } else if (idEdit.isClickable() && idEdit.isEnabled() && idEdit.isFocusableInTouchMode()) {
                    // Only id is editable. This mirrors the case above with the id checks.
                    if (session.getPhotoMode().equals("true")) {
                        if (validateId() && validateIdImage() && validateName() && validateCity() && validateEmail() && validateMobile()) {
                            submitProfile(phoneImage, idImage);
                        }
                    } else {
                        if (validateName() && validateCity() && validateEmail() && validateMobile()) {
                            submitProfile(phoneImage, idImage);
                        }
                    }
                } else {
                    // Both phone and id are locked, so only name, city, email and mobile are
                    // checked.
                    if (validateName() && validateCity() && validateEmail() && validateMobile()) {
                        submitProfile(phoneImage, idImage);
                    }
                }
                break;
            case R.id.skip_button:
                // Finishing after starting CustomMain removes this screen from the back stack.
                startActivity(new Intent(this, CustomMain.class));
                finish();
                break;
            case R.id.phone_image_check_text:
                // A locally picked picture takes priority; otherwise the preview loads the stored
                // path appended to the image base URL.
                if (phoneImage != null) {
                    showBitmapPreview(phoneImage);
                } else {
                    showUrlPreview(session.getImageBaseUrl() + session.getPhoneImageUrl());
                }
                break;
            case R.id.id_image_check_text:
                if (idImage != null) {
                    showBitmapPreview(idImage);
                } else {
                    showUrlPreview(session.getImageBaseUrl() + session.getIdImageUrl());
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logMessage(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * One instance per field. The view passed in selects the case in onTextChanged, which gives
     * live feedback while the user types; the other two callbacks are empty.
     */
    class ProfileTextWatcher implements TextWatcher {
        private View view;

        private ProfileTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after){ }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
            case R.id.phone_edit:
                try {
                    // Clearing the phone removes its error instead of showing the required-field
                    // message while typing.
                    if (phoneEdit.getText().toString().trim().length() == 0) {
                        inputLayoutPhone.setErrorEnabled(false);
                    } else {
                        // Once the phone has text, a leftover error on an empty id is cleared.
                        // This matches the add-button path that skips id checks when only the
                        // phone has text.
                        if (idEdit.getText().toString().trim().length() == 0) {
                            inputLayoutId.setErrorEnabled(false);
                        }
                        // A failing validatePhone also calls focusView, so typing an invalid value
                        // keeps focus on the field and forces the keyboard to stay visible.
                        if (validatePhone()) {
                            // Only an editable, valid field gets the tick. When onResult sets
                            // the text of a locked field, the icon chosen here is then replaced by
                            // the lock icon.
                            if (phoneEdit.isClickable() && phoneEdit.isEnabled() && phoneEdit.isFocusableInTouchMode()) {
                                phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                            } else {
                                phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
                            }
                        } else {
                            phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().logException(e);
                }
                break;
            case R.id.id_edit:
                try {
                    // Mirror of the phone case: clearing id removes its error, and typing in id
                    // clears a leftover error on an empty phone.
                    if (idEdit.getText().toString().trim().length() == 0) {
                        inputLayoutId.setErrorEnabled(false);
                    } else {
                        if (phoneEdit.getText().toString().trim().length() == 0) {
                            inputLayoutPhone.setErrorEnabled(false);
                        }
                        if (validateId()) {
                            if (idEdit.isClickable() && idEdit.isEnabled() && idEdit.isFocusableInTouchMode()) {
                                idEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                            } else {
                                idEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
                            }
                        } else {
                            idEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().logException(e);
                }
                break;
            case R.id.name_edit:
                // Whitespace-only text trims to empty and also hides the error. Non-empty text
                // runs validateName, which then passes and hides it too.
                if (nameEdit.getText().toString().trim().isEmpty()) {
                    nameErrorText.setVisibility(View.GONE);
                } else {
                    validateName();
                }
                break;
            case R.id.city_edit:
                if (cityEdit.getText().toString().trim().isEmpty()) {
                    cityErrorText.setVisibility(View.GONE);
                } else {
                    validateCity();
                }
                break;
            case R.id.email_edit:
                // The email error is shown while the text fails the address pattern and hidden
                // once it matches or the field is emptied.
                if (emailEdit.getText().toString().trim().isEmpty()) {
                    emailErrorText.setVisibility(View.GONE);
                } else {
                    validateEmail();
                }
                break;
            case R.id.mobile_edit:
                // Live mobile checks reuse validateMobile, so a partly typed number shows the
                // too-short message until it reaches 10 characters.
                if (mobileEdit.getText().toString().trim().isEmpty()) {
                    mobileErrorText.setVisibility(View.GONE);
                } else {
                    validateMobile();
                }
                break;
            }
        }

        public void afterTextChanged(Editable s) { }
    }

    /**
     * Only a locally picked bitmap counts. A stored server image that makes the check label
     * visible does not satisfy this check. The error shares the phone layout with validatePhone's
     * messages.
     */
    private boolean validatePhoneImage() {
        if (phoneImage == null) {
            inputLayoutPhone.setError(getString(R.string.string_579));
            focusView(phoneEdit);
            return false;
        } else {
            inputLayoutPhone.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Three checks run in order: empty, AppState.isValidPhone, then a minimum of 12 trimmed
     * characters. A value that passes AppState but has 11 characters still fails, with the same
     * message as the AppState failure.
     */
    private boolean validatePhone() {
        if (phoneEdit.getText().toString().trim().length() < 1) {
            inputLayoutPhone.setError(getString(R.string.string_67));
            focusView(phoneEdit);
            return false;
        } else if (!AppState.isValidPhone(phoneEdit.getText().toString().trim())) {
            inputLayoutPhone.setError(getString(R.string.string_68));
            focusView(phoneEdit);
            return false;
        } else if (phoneEdit.getText().toString().trim().length() < 12) {
            inputLayoutPhone.setError(getString(R.string.string_68));
            focusView(phoneEdit);
            return false;
        } else {
            inputLayoutPhone.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule as validatePhoneImage, applied to idImage and the id layout.
     */
    private boolean validateIdImage() {
        if (idImage == null) {
            inputLayoutId.setError(getString(R.string.string_513));
            focusView(idEdit);
            return false;
        } else {
            inputLayoutId.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only emptiness and AppState.isValidId are checked. Unlike the phone, no length rule applies,
     * although the icon in onCreate and onResult uses a length of 10.
     */
    private boolean validateId() {
        if (idEdit.getText().toString().trim().length() < 1) {
            inputLayoutId.setError(getString(R.string.string_85));
            focusView(idEdit);
            return false;
        } else if (!AppState.isValidId(idEdit.getText().toString().trim())) {
            inputLayoutId.setError(getString(R.string.string_86));
            focusView(idEdit);
            return false;
        } else {
            inputLayoutId.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmail() {
        try {
            // The trimmed email text is tested, so surrounding spaces do not fail it. Any
            // exception makes the method return false after logging.
            String error = emailEdit.getText().toString().trim();
            if (error.isEmpty() || !isValidEmail(error)) {
                emailErrorText.setText(getString(R.string.string_92));
                emailErrorText.setVisibility(View.VISIBLE);
                focusView(emailEdit);
                return false;
            } else {
                emailErrorText.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Passes for any text that is non-empty after trimming. An exception is logged and counts as a
     * failure.
     */
    private boolean validateName() {
        try {
            if (nameEdit.getText().toString().trim().length() < 1) {
                nameErrorText.setText(getString(R.string.string_38));
                nameErrorText.setVisibility(View.VISIBLE);
                focusView(nameEdit);
                return false;
            } else {
                nameErrorText.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    /**
     * Same rule as validateName, applied to the city field and its error text.
     */
    private boolean validateCity() {
        try {
            if (cityEdit.getText().toString().trim().length() < 1) {
                cityErrorText.setText(getString(R.string.string_51));
                cityErrorText.setVisibility(View.VISIBLE);
                focusView(cityEdit);
                return false;
            } else {
                cityErrorText.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    /**
     * One to nine characters get string_28. Ten or more must also be accepted by
     * AppState.isValidPhone.
     */
    private boolean validateMobile() {
        if (mobileEdit.getText().toString().trim().length() < 1) {
            mobileErrorText.setText(getString(R.string.string_27));
            mobileErrorText.setVisibility(View.VISIBLE);
            focusView(mobileEdit);
            return false;
        } else if (mobileEdit.getText().toString().trim().length() <= 9) {
            mobileErrorText.setText(getString(R.string.string_28));
            mobileErrorText.setVisibility(View.VISIBLE);
            focusView(mobileEdit);
            return false;
        } else if (!AppState.isValidPhone(mobileEdit.getText().toString().trim())) {
            mobileErrorText.setText(getString(R.string.string_28));
            mobileErrorText.setVisibility(View.VISIBLE);
            focusView(mobileEdit);
            return false;
        } else {
            mobileErrorText.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * The keyboard mode changes only when focus was actually taken. Nothing switches it back to
     * hidden, so it stays visible-by-default for the rest of the activity.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The parameters shadow the fields of the same names, and every caller passes those fields.
     * Parameter names come from session getters, so the server's field names are set by the
     * session, not here.
     */
    private void submitProfile(final Bitmap phoneImage, Bitmap idImage) {
        try {
            // Offline, no progress dialog appears and a warning popup is shown instead; its two
            // callbacks do nothing further.
            if (AppComponents.sessionManager.isOnline(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.progress_dialog_text_profile));
                // The dialog is shown before encoding. Encoding runs on the calling UI thread from
                // onClick, so compressing two 700 by 500 bitmaps happens while the dialog is
                // visible.
                showProgress();

                // Each picture is JPEG-compressed and Base64-encoded; a missing picture is sent as
                // an empty string.
                String phoneEncodedImage = encodeBitmap(phoneImage);
                String idEncodedImage = encodeBitmap(idImage);
                Map<String, String> params = new HashMap<String, String>();
                // The user reference id and bene code come from the session, not from the form.
                params.put(session.getClientRefIdKey(), session.getUserRefId());
                params.put(session.getNameKey(), nameEdit.getText().toString().trim());
                params.put(session.getCityKey(), cityEdit.getText().toString().trim());
                params.put(session.getEmailKey(), emailEdit.getText().toString().trim());
                params.put(session.getMobileKey(), mobileEdit.getText().toString().trim());
                params.put(session.getPhoneKey(), phoneEdit.getText().toString().trim());
                params.put(session.getIdKey(), idEdit.getText().toString().trim());
                params.put(session.getAddressKey(), addressEdit.getText().toString().trim());
                params.put(session.getPhotoKey(), phoneEncodedImage);
                params.put(session.getIdPhotoKey(), idEncodedImage);
                params.put(session.getBeneCodeKey(), session.getBeneCode());
                // The URL is plain concatenation with no separators added, so the base URL and
                // paths must carry their own slashes. The reply arrives in onResult, which
                // hides the progress dialog.
                UpdateRequest.getInstance(getApplicationContext()).request(callback, session.getImageBaseUrl() + session.getApiPath() + session.getModeIfsc(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.string_115))
                        .setMessage(getString(R.string.string_93))
                        .setPositiveText(getResources().getString(R.string.string_103))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.string_106))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().logMessage(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the stored profile. The reply comes back through onResult, where SUCCESS refills
     * the form from the session. No progress dialog is shown for this request.
     */
    private void loadProfile() {
        try {
            // Offline, the warning popup replaces the request and the form keeps its session
            // values. Exceptions here are logged but not printed.
            if (AppComponents.sessionManager.isOnline(context)) {
                Map<String, String> params = new HashMap<String, String>();
                // The parameter keys are used as they stand: the user name goes under the timeout
                // key, the password under the auth-type key, and the session's auth value under
                // the auth key.
                params.put(session.getTimeoutKey(), session.getUserName());
                params.put(session.getAuthTypeKey(), session.getPassword());
                params.put(session.getAuthKey(), session.getAuthValue());
                params.put(session.getBeneCodeKey(), session.getBeneCode());
                // The URL joins the base, API and update path as one string, with no separators
                // added.
                AccountInfoLoader.getInstance(context).sendRequest(callback, session.getUserName(), session.getPassword(), true, session.getImageBaseUrl() + session.getApiPath() + session.getUpdatePath(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.string_115))
                        .setMessage(getString(R.string.string_93))
                        .setPositiveText(getResources().getString(R.string.string_103))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.string_106))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().logMessage(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onResult(String result, String message) {
        try {
            // Hidden first for every result. Load replies arrive while no dialog is showing, and
            // the isShowing check in hideProgress makes that call do nothing.
            hideProgress();
            // UPDATE means the submit was accepted. loadProfile then fetches the saved profile,
            // whose SUCCESS reply refills the form. With the extra flag, the sequence is submit,
            // UPDATE, load, SUCCESS, then CustomMain, with no popup in between.
            if (result.equals("UPDATE")) {
                loadProfile();
                if (!hasExtra) {
                    new PopupDialog.Builder(context)
                            .setTitleColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(getString(R.string.string_142))
                            .setMessage(message)
                            .setPositiveText(getResources().getString(R.string.string_103))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(R.string.string_106))
                            .setNegativeColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.success), IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .show();
                }
            } else if (result.equals("SUCCESS")) {
                // These setText calls fire the text watchers, so the validators run on the new
                // values and can show errors or move focus.
                emailEdit.setText(session.getEmail());
                nameEdit.setText(session.getName());
                cityEdit.setText(session.getCity());
                mobileEdit.setText(session.getMobile());
                phoneEdit.setText(session.getPhone());
                phoneEdit.setSelection(phoneEdit.getText().length());
                if (session.isPhoneLocked().equals("true")) {
                    phoneEdit.setFocusableInTouchMode(false);
                    phoneEdit.setClickable(false);
                    phoneEdit.setEnabled(false);
                    phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);

                    if (session.getPhoneImageUrl().length() > 1) {
                        phoneImageCheck.setVisibility(View.VISIBLE);
                    } else {
                        phoneImageCheck.setVisibility(View.INVISIBLE);
                    }
                } else {
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.setClickable(true);
                    phoneEdit.setEnabled(true);

                    // Here phoneImage may already hold a picture picked before the reload, which
                    // keeps the check label visible.
                    if (phoneImage != null) {
                        phoneImageCheck.setVisibility(View.VISIBLE);
                    } else {
                        phoneImageCheck.setVisibility(View.INVISIBLE);
                    }

                    // This icon is set after the setText above has run the watcher, so it replaces
                    // whatever icon the watcher chose for an editable field.
                    if (session.getPhone().length() == 12) {
                        phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    } else {
                        phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
                    }
                }

                idEdit.setText(session.getId());
                idEdit.setSelection(idEdit.getText().length());
                if (session.isIdLocked().equals("true")) {
                    idEdit.setFocusableInTouchMode(false);
                    idEdit.setClickable(false);
                    idEdit.setEnabled(false);
                    idEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);

                    if (session.getIdImageUrl().length() > 1) {
                        idImageCheck.setVisibility(View.VISIBLE);
                    } else {
                        idImageCheck.setVisibility(View.INVISIBLE);
                    }
                } else {
                    idEdit.setFocusableInTouchMode(true);
                    idEdit.setClickable(true);
                    idEdit.setEnabled(true);

                    // A picture picked before the reload keeps the id check label visible.
                    if (idImage != null) {
                        idImageCheck.setVisibility(View.VISIBLE);
                    } else {
                        idImageCheck.setVisibility(View.INVISIBLE);
                    }

                    // As with the phone, this length-based icon replaces the one the watcher chose
                    // during setText.
                    if (session.getId().length() == 10) {
                        idEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    } else {
                        idEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
                    }
                }

                addressEdit.setText(session.getAddress());
                addressEdit.setSelection(addressEdit.getText().length());
                if (session.isAddressLocked().equals("true")) {
                    addressEdit.setFocusableInTouchMode(false);
                    addressEdit.setClickable(false);
                    addressEdit.setEnabled(false);
                    addressEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lock, 0);
                } else {
                    addressEdit.setFocusableInTouchMode(true);
                    addressEdit.setClickable(true);
                    addressEdit.setEnabled(true);
                    addressEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sad, 0);
                }

                // Notified only after the form has been refilled; the arguments are passed as they
                // stand.
                if (updateListener != null) {
                    updateListener.onStatusUpdate(session, null, "1", "2");
                }

                // With the extra flag, a successful load moves on to CustomMain and finishes, so
                // back does not return here.
                if (hasExtra) {
                    startActivity(new Intent(this, CustomMain.class));
                    finish();
                }
            } else if (result.equals("FAILED")) {
                // The popup title is the literal result string and the message comes from the
                // reply.
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(result)
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.string_103))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.string_106))
                        .setNegativeColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
            } else if (result.equals("ERROR")) {
                // ERROR and any unrecognised result build the same warning popup, so unknown
                // results look like ERROR to the user.
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.string_115))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.string_103))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.string_106))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.string_115))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.string_103))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.string_106))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().logMessage(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // The guard prevents a second show call while a request is already in progress.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // Dismissing only when showing lets onResult call this for load replies that never showed
        // the dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Finishes with no result set and no confirmation, discarding unsaved edits and picked
        // pictures.
        finish();
    }

    /** Checks storage and camera permissions on Android 6.0 or higher and requests them when one is missing */
    private boolean checkStoragePermissions() {
        try {
            // Below Android 6.0 permissions are granted at install, so the method returns true
            // without checking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Read storage is checked first, and the camera only when read is granted. Either
                // gap requests both permissions together under request code 1.
                int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readPermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.string_60), Toast.LENGTH_LONG).show();
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, permissions, 1);
                    return false;
                } else {
                    int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, getString(R.string.string_60), Toast.LENGTH_LONG).show();
                        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(this, permissions, 1);
                        return false;
                    }

                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
        // An exception counts as missing permission, so the picker does not open.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            /** when a permission was denied, show a warning that links to the app settings */
            try {
                // Both permissions start as granted and are overwritten by the returned results. A
                // permission missing from the arrays therefore counts as granted, and an empty
                // result from an interrupted request shows nothing.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // For example, read granted and camera denied shows the snackbar; both granted
                // shows nothing and does not reopen the picker.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The indefinite snackbar stays until acted on. Its action opens this
                    // package's app details settings screen.
                    Snackbar.make(coordinatorLayout, getString(R.string.string_145), Snackbar.LENGTH_INDEFINITE).setAction("Show", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)));
                        }
                    }).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().logException(e);
            }
        }
    }

    /**
     * Create a chooser intent to select the source to get image from.<br/>
     * The source can be camera's (ACTION_IMAGE_CAPTURE) or gallery's (ACTION_PICK).<br/>
     * All possible sources are added to the intent chooser.
     */
    public Intent createImageChooserIntent(Context context) {
        // A new file uri is made on each call, replacing any earlier pending capture uri.
        pendingImageUri = createImageUri(1);

        List<Intent> allIntents = new ArrayList<Intent>();

        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Gallery intents are added before capture intents. With two gallery apps and one camera
        // app, the camera app becomes the chooser target and the two gallery intents are offered
        // alongside it.
        allIntents = addResolvedIntents(context, allIntents, galleryIntent);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full image to pendingImageUri. That is why
        // onActivityResult decodes the file when the result has no data uri.
        captureIntent.putExtra("return-data", true);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
        allIntents = addResolvedIntents(context, allIntents, captureIntent);

        // the last intent in the list becomes the chooser's target, the rest are offered as initial intents
        Intent target = null;
        // When neither intent resolves to any activity, this returns null.
        if (allIntents.size() > 0) {
            target = allIntents.remove(allIntents.size() - 1);
            target = Intent.createChooser(target, context.getString(R.string.app_name));
            target.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[] {}));
        }
        return target;
    }

    /** Add a copy of the intent for every activity that can handle it to intentList */
    private List<Intent> addResolvedIntents(Context context, List<Intent> intentList, Intent forIntent) {
        // Each resolved activity adds one copy pinned to its package, so a package with two
        // matching activities contributes two entries. The list passed in is changed and returned.
        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> resolvedIntentList = packageManager.queryIntentActivities(forIntent, 0);
        for (ResolveInfo resInfo : resolvedIntentList) {
            String packageName = resInfo.activityInfo.packageName;

            Intent intent = new Intent(forIntent);
            intent.setPackage(packageName);
            intentList.add(intent);

            // Logs each added action and package at debug level.
            Log.d(TAG, "Intent: " + forIntent.getAction() + " package: " + packageName);
        }
        return intentList;
    }

    /** Check if this device has a camera. */
    private boolean hasCameraFeature() {
        final Context appContext = this.getApplicationContext();
        final PackageManager packageManager = appContext.getPackageManager();
        // FEATURE_CAMERA reports a back-facing camera, so a device with only a front camera gets
        // the plain gallery picker.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // The "file_uri" key must match the one read in onRestoreInstanceState. phoneImage and
        // idImage are not saved, so recreating the activity drops pictures already picked.
        super.onSaveInstanceState(state);
        /** keep the capture file uri when the activity is recreated */
        state.putParcelable("file_uri", pendingImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Putting the capture uri back lets the camera branch of onActivityResult find the file
        // after the activity is recreated while the camera app runs.
        super.onRestoreInstanceState(state);
        /** retrieve image url */
        pendingImageUri = state.getParcelable("file_uri");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        try {
            // Code 101 fills phoneImage and 102 fills idImage. A result with a data uri is read
            // through the content resolver; an OK result without data is taken as a camera capture
            // into pendingImageUri.
            if (requestCode == 101) {
                if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                    Uri selectedImage = imageReturnedIntent.getData();
                    try {
                        phoneImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        // Scaling to exactly 700 by 500 ignores the aspect ratio, so a 4000 by
                        // 3000 photo becomes 700 by 500 and a portrait image is squashed sideways.
                        phoneImage = Bitmap.createScaledBitmap(phoneImage, 700, 500, false);
                        if (phoneImage != null) {
                            phoneImageCheck.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().logException(e);
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 8 decodes at one eighth of each side: for example, 4000 by
                        // 3000 becomes 500 by 375 before being scaled to 700 by 500.
                        options.inSampleSize = 8;
                        phoneImage = BitmapFactory.decodeFile(pendingImageUri.getPath(), options);
                        phoneImage = Bitmap.createScaledBitmap(phoneImage, 700, 500, false);
                        if (phoneImage != null) {
                            phoneImageCheck.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().logException(e);
                    }
                } else {
                    // Any result that is not OK, including the user backing out, shows the
                    // load-image error toast.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_dialog_text_load_image_error), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 102) {
                // Same two paths as the phone case, writing idImage and its check label.
                if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                    Uri selectedImage = imageReturnedIntent.getData();
                    try {
                        idImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        idImage = Bitmap.createScaledBitmap(idImage, 700, 500, false);
                        if (idImage != null) {
                            idImageCheck.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().logException(e);
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        idImage = BitmapFactory.decodeFile(pendingImageUri.getPath(), options);
                        idImage = Bitmap.createScaledBitmap(idImage, 700, 500, false);
                        if (idImage != null) {
                            idImageCheck.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().logException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_dialog_text_load_image_error), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
    }

    /** Create a file Uri for saving an image */
    public Uri createImageUri(int type) {
        File imageFile = createImageFile(type);
        // Uri.fromFile gives a file uri, whose getPath is what onActivityResult decodes from. When
        // no file could be made, this returns null.
        return imageFile != null ? Uri.fromFile(imageFile) : null;
    }

    /** Create a time-stamped File for saving an image */
    private static File createImageFile(int type) {
        try {
            // A hidden, dot-prefixed folder under the external storage root. A failed mkdirs is
            // reported to CrashReporter and yields null.
            File directory = new File(Environment.getExternalStorageDirectory().getPath(), ".recharge/Images");
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    CrashReporter.getInstance().logException(new Exception(AppConstants.messageUploadDirFailed));
                    if (AppConstants.debugMode) {
                        Log.d(TAG, AppConstants.messageUploadDirFailed);
                    }
                    return null;
                }
            }

            // Names have one-second resolution, so two captures within the same second get the
            // same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // Only type 1 produces a file; any other type returns null.
            if (type == 1) {
                return new File(directory.getPath() + File.separator + timeStamp + AppConstants.extJpg);
            } else {
                return null;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().logMessage(TAG);
            CrashReporter.getInstance().logException(e);
            return null;
        }
    }

    /** converting bitmap image is into Base 64 string format. */
    public String encodeBitmap(Bitmap bitmapData) {
        // A null bitmap or a failed compression returns an empty string, which submitProfile sends
        // as the image value.
        if (bitmapData != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG quality 80. Base64.DEFAULT adds padding and line breaks, so the encoded
                // string contains newlines.
                bitmapData.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                return Base64.encodeToString(byteArray, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().logMessage(TAG);
                CrashReporter.getInstance().logException(e);
            }
        }
        return "";
    }

    private void showBitmapPreview(Bitmap image) {
        // Each tap inflates a fresh viewer layout without a parent and builds a new dialog showing
        // the in-memory bitmap.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_image_viewer, null);
        dialogImageView = dialogView.findViewById(R.id.image_view);
        dialogImageView.setImageBitmap(image);
        builder.setView(dialogView);
        builder.show();
    }

    private void showUrlPreview(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_image_viewer, null);
        dialogImageView = dialogView.findViewById(R.id.image_view);
        // Loads the server image into the newly inflated view; the URL is the concatenation built
        // in onClick.
        ImageLoader.load(dialogImageView, url, null);
        builder.setView(dialogView);
        builder.show();
    }
}
