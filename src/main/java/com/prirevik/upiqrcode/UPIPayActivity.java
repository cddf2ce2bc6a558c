package com.prirevik.upiqrcode;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.prirevik.activity.QRCodeActivity;
import com.prirevik.qrcodescanner.QrCodeActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import unnamed.CrashReporter;
import unnamed.UserSession;
import unnamed.AppConstants;
import unnamed.CommonUtils;
import unnamed.NetworkUtils;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.PopupDialog;
import unnamed.IconVisibility;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.BaseActivity2;

public class UPIPayActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Session store that supplies the user id, token, device id, base URL and API path for
     * verification requests, and holds the location string that sendLocation writes.
     */
    private UserSession preferenceManager;
    private CommonUtils appHelper;
    Context context;
    /**
     * Always this activity; passing it to ApiClient makes replies arrive in onResult.
     */
    private ResponseListener responseListener;
    /**
     * Blocking dialog shown while a verification request is in flight.
     */
    private ProgressDialog progressDialog;

    private Toolbar toolbar;

    private EditText upiIdInput;
    private TextView payToLabel;
    /**
     * Shows the empty-id message. Only validatePayeeInput makes it visible.
     */
    private TextView errorText;

    /**
     * Name and id of the current payee. They are set by a successful verification in onResult or
     * by parsing a scanned QR code in onActivityResult.
     */
    private String payeeName;
    private String payeeUpiId;

    /**
     * Tag attached to crash reports in most catch blocks.
     */
    private final String logTag = "QRCScanner-MainActivity";
    /**
     * Extra key under which the scanner activity returns the decoded QR text.
     */
    private final String qrResultExtraKey = "got_qr_scan_relult";
    private final String decodeErrorMessage = "error_decoding_image";

    /**
     * Builds the screen, wires the click and text listeners, starts the location chain, and opens
     * the scanner at once if camera and storage permissions are already held. Views are bound
     * before focusView and the listeners use them, so this order must stay.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.prirevik.R.layout.activity_upi_pay);
        context = this;
        responseListener = this;
        preferenceManager = new UserSession(this);
        appHelper = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user; hideProgress in onResult is what closes
        // it.
        progressDialog.setCancelable(false);
        toolbar = findViewById(com.prirevik.R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(com.prirevik.R.string.title_upi_pay));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        payToLabel = findViewById(com.prirevik.R.id.txt_pay_to);
        upiIdInput = findViewById(com.prirevik.R.id.edt_upi_id);
        focusView(upiIdInput);
        errorText = findViewById(com.prirevik.R.id.txt_upi_error);
        // The pay section stays hidden until a verification reply with status SUCCESS makes it
        // visible in onResult.
        findViewById(com.prirevik.R.id.layout_pay).setVisibility(View.GONE);
        findViewById(com.prirevik.R.id.btn_verify).setOnClickListener(this);
        findViewById(com.prirevik.R.id.btn_scan_qr).setOnClickListener(this);
        findViewById(com.prirevik.R.id.qr_button).setOnClickListener(this);
        // The watcher only hides the error while the user types. The empty-id message can appear
        // only from a verify click.
        upiIdInput.addTextChangedListener(new PayeeTextWatcher(upiIdInput));
        getWindow().setSoftInputMode(3);
        // Kicks off permission, settings and location updates. The location this yields is read
        // later by verifyUpiId.
        initLocationServices();
        // Without permissions, checkCameraPermissions asks for them and returns false. The scanner
        // then opens only when the user taps the scan button again. The result of a scan is
        // handled under request code 101.
        if (checkCameraPermissions()) {
            startActivityForResult(new Intent(this, QrCodeActivity.class), 101);
        }
    }

    /**
     * Clicks on any other id fall through and do nothing. Each branch has its own catch, so a
     * failure in one action is reported to CrashReporter and does not leave the handler.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // The three clickable ids: com.prirevik.R.id.btn_scan_qr opens the scanner, com.prirevik.R.id.qr_button opens
            // QRCodeActivity, com.prirevik.R.id.btn_verify verifies the typed id after validation.
            if (id != com.prirevik.R.id.btn_scan_qr) {
                if (id != com.prirevik.R.id.qr_button) {
                    try {
                        // Validation runs first, so an empty or whitespace-only id shows the error
                        // and sends no request. The id is trimmed before it is sent.
                        if (id == com.prirevik.R.id.btn_verify && validatePayeeInput()) {
                            verifyUpiId(upiIdInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag);
                        CrashReporter.getInstance().recordException(e);
                    }
                } else {
                    try {
                        startActivity(new Intent(context, QRCodeActivity.class));
                        ((Activity) context).overridePendingTransition(2130771969, 2130771968);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }
            } else {
                try {
                    if (checkCameraPermissions()) {
                        // Same request code as onCreate, so both launches are parsed by the 101
                        // branch of onActivityResult.
                        startActivityForResult(new Intent(this, QrCodeActivity.class), 101);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(logTag);
                    CrashReporter.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Returns false and shows the error with focus when the trimmed text is empty; for example, "
     * " trims to length 0. Otherwise it hides the error and returns true. If an exception occurs
     * it returns true, so the caller goes on to verify.
     */
    private boolean validatePayeeInput() {
        try {
            if (upiIdInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(com.prirevik.R.string.err_upi_id_empty));
                errorText.setVisibility(View.VISIBLE);
                focusView(upiIdInput);
                return false;
            }
            errorText.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * The soft input mode is changed only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(5);
        }
    }

    /**
     * When the device is online, shows the blocking dialog and posts a form map to base URL plus
     * API path plus the verify endpoint. The map holds the user id, session token, UPI id, the
     * stored location and the device id. When offline, no request is made and only a warning popup
     * appears.
     */
    public void verifyUpiId(String upiId) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(com.prirevik.R.string.please_wait));
                showProgress();
                Map map = new HashMap();
                map.put(preferenceManager.getUserIdKey(), preferenceManager.getUserId());
                map.put(AppConstants.SESSION_TOKEN, preferenceManager.getSessionToken());
                map.put(AppConstants.UPI_ID, upiId);
                // This is whatever sendLocation or checkLocationSettings last stored: a "lat,long"
                // string or an empty string.
                map.put(AppConstants.LOCATION, preferenceManager.getLocation());
                map.put(preferenceManager.getDeviceIdKey(), preferenceManager.getDeviceId());
                // The reply comes back to onResult, since responseListener is this activity.
                ApiClient.getInstance(context).sendRequest(responseListener, preferenceManager.getBaseUrl() + preferenceManager.getApiPath() + AppConstants.VERIFY_UPI_ENDPOINT, map);
                return;
            }
            // Both button callbacks are empty, so the popup only informs the user and triggers no
            // retry.
            new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(AppConstants.COLOR_PRIMARY)).setTitle(getString(com.prirevik.R.string.warning)).setMessage(getString(com.prirevik.R.string.no_internet)).setNegativeText(getResources().getString(com.prirevik.R.string.btn_cancel)).setNegativeColor(Color.parseColor(AppConstants.COLOR_SECONDARY)).setPositiveText(getResources().getString(com.prirevik.R.string.btn_ok)).setPositiveColor(Color.parseColor(AppConstants.COLOR_PRIMARY)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_warning), IconVisibility.Visible).onPositiveClick(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).onNegativeClick(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).build();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Handles the verification reply by its type. "UPI" carries a JSON body, while "FAILED" and
     * every other type show the response text in a warning popup. For example,
     * {"status":"SUCCESS","acname":"Shop"} sets the label to "Pay to Shop", shows the pay section
     * and opens UPIQRScanActivity. A reply with a status other than SUCCESS shows its remark in a
     * toast.
     */
    @Override
    public void onResult(String type, String response) {
        String accountName = "";
        try {
            // This runs first so that the blocking dialog closes for every reply type before any
            // parsing can throw.
            hideProgress();
            if (type.equals("UPI")) {
                // A body of "null", empty or "[]" is dropped with no message, and the screen stays
                // as it was.
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    JSONObject object = new JSONObject(response);
                    // Missing keys default to the empty string. A reply without "status" therefore
                    // counts as not successful, and its toast shows an empty remark.
                    String status = object.has("status") ? object.getString("status") : "";
                    String remark = object.has("remark") ? object.getString("remark") : "";
                    if (object.has("acname")) {
                        accountName = object.getString("acname");
                    }
                    if (status.equals("SUCCESS")) {
                        // The id is read from the input field as it stands when the reply arrives.
                        payeeUpiId = upiIdInput.getText().toString().trim();
                        payeeName = accountName;
                        payToLabel.setText("Pay to " + payeeName);
                        findViewById(com.prirevik.R.id.layout_pay).setVisibility(View.VISIBLE);
                        // If acname is missing, the name stays empty. The label then reads "Pay to
                        // " and no navigation happens.
                        if (payeeUpiId.length() > 0 && payeeName.length() > 0) {
                            Intent intent = new Intent(context, UPIQRScanActivity.class);
                            intent.putExtra(AppConstants.PAYEE_NAME, payeeName);
                            intent.putExtra(AppConstants.UPI_ID, payeeUpiId);
                            // The typed path passes the bare id as the QR string, while the scan
                            // path passes the full scanned text.
                            intent.putExtra(AppConstants.QR_STRING, payeeUpiId);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(2130772008, 2130771968);
                        }
                    } else {
                        Toast.makeText(context, remark, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (type.equals("FAILED")) {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(AppConstants.COLOR_PRIMARY)).setTitle(getString(com.prirevik.R.string.warning)).setMessage(response).setNegativeText(getResources().getString(com.prirevik.R.string.btn_cancel)).setNegativeColor(Color.parseColor(AppConstants.COLOR_SECONDARY)).setPositiveText(getResources().getString(com.prirevik.R.string.btn_ok)).setPositiveColor(Color.parseColor(AppConstants.COLOR_PRIMARY)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_warning), IconVisibility.Visible).onPositiveClick(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClick(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            } else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(AppConstants.COLOR_PRIMARY)).setTitle(getString(com.prirevik.R.string.warning)).setMessage(response).setNegativeText(getResources().getString(com.prirevik.R.string.btn_cancel)).setNegativeColor(Color.parseColor(AppConstants.COLOR_SECONDARY)).setPositiveText(getResources().getString(com.prirevik.R.string.btn_ok)).setPositiveColor(Color.parseColor(AppConstants.COLOR_PRIMARY)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_warning), IconVisibility.Visible).onPositiveClick(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClick(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Both show and hide check isShowing first, so calling them again while the dialog is already
     * in that state has no effect.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only on API 23 and above are the two runtime permissions checked. If either storage or
     * camera is not granted, it shows a toast, requests both under code 1 and returns false. Below
     * API 23, or with both granted, it returns true. It returns false if an exception occurs.
     */
    private boolean checkCameraPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    Toast.makeText(context, getString(com.prirevik.R.string.camera_storage_permission_required), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1);
                    return false;
                } else if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
                    Toast.makeText(context, getString(com.prirevik.R.string.camera_storage_permission_required), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Reacts only to code 1, the camera and storage request. Nothing here launches the scanner, so
     * the user starts it again from the scan button.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i == 1) {
            try {
                Map hashMap = new HashMap();
                hashMap.put("android.permission.READ_EXTERNAL_STORAGE", Integer.valueOf(0));
                hashMap.put("android.permission.CAMERA", Integer.valueOf(0));
                for (int i2 = 0; i2 < strArr.length; i2++) {
                    hashMap.put(strArr[i2], Integer.valueOf(iArr[i2]));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

    // Location request and settings objects
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Built once in initLocationServices from locationRequest and checked by checkLocationSettings
     * before updates start.
     */
    private LocationSettingsRequest locationSettingsRequest;
    private SettingsClient settingsClient;
    /**
     * Receives periodic fixes, stores the newest in lastLocation and writes it to the session
     * right away.
     */
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Null until the first fix arrives. While it is null, sendLocation leaves the stored location
     * untouched.
     */
    private Location lastLocation;

    /**
     * Creates the clients, callback, request and settings request, then asks for fine location
     * permission. Any callback registered earlier is removed first. This matters because
     * onActivityResult calls this method again, and an old callback would otherwise keep receiving
     * updates.
     */
    private void initLocationServices() {
        try {
            if (fusedLocationClient != null && locationCallback != null) {
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    lastLocation = locationResult.getLastLocation();
                    sendLocation();
                }
            };

            locationRequest = new LocationRequest();
            locationRequest.setInterval(300000L);  // 5 minutes
            locationRequest.setFastestInterval(180000L);  // 3 minutes
            locationRequest.setPriority(100);     // PRIORITY_HIGH_ACCURACY

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            locationSettingsRequest = builder.build();

            // The chain continues from here: a grant leads to checkLocationSettings, and that
            // leads to requestLocationUpdates.
            requestLocationPermission();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Uses Dexter to request fine location. A grant proceeds to the settings check. A permanent
     * denial opens this app's system settings page, and an ordinary denial does nothing. When a
     * rationale would be due, the request continues without showing one.
     */
    public void requestLocationPermission() {
        try {
            Dexter.withActivity(this)
                    .withPermission("android.permission.ACCESS_FINE_LOCATION")
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            checkLocationSettings();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            if (response.isPermanentlyDenied()) {
                                openAppSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Asks whether device settings meet locationRequest. On success it starts updates on the
     * calling thread's looper and stores any fix already held. On failure it reads the status code
     * from the exception, which it treats as an ApiException. For status 6 it treats the exception
     * as resolvable, clears the stored location and starts a resolution dialog whose outcome
     * arrives in onActivityResult under code 100. For 8502 it only clears the stored location.
     */
    private void checkLocationSettings() {
        try {
            settingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                            sendLocation();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case 6:
                                    try {
                                        ((ResolvableApiException) e).startResolutionForResult(UPIPayActivity.this, 100);
                                    } catch (IntentSender.SendIntentException exception) {
                                        // the resolution dialog could not be started; ignored
                                    }
                                    // Clearing the stored location makes later verification
                                    // requests send an empty location until a new fix is stored.
                                    preferenceManager.setLocation("");
                                    break;
                                case 8502:
                                    preferenceManager.setLocation("");
                                    break;
                            }
                            // This runs for every status code. It rewrites the location only if a
                            // fix from an earlier run is still held in lastLocation.
                            sendLocation();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Stores latitude and longitude joined by a comma, with no space, using Java's default double
     * text. For example, 12.5 and 77.25 become "12.5,77.25". When no fix is held, the previous
     * stored value stays.
     */
    private void sendLocation() {
        try {
            if (lastLocation != null) {
                String gpsLatLong = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                preferenceManager.setLocation(gpsLatLong);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Reached only after a permanent denial of location permission, so the user can grant it by
     * hand from the app details page.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Opens the details page for the package "com.prirevik", as written here.
            Uri uri = Uri.fromParts("package", "com.prirevik", null);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Handles two request codes. Code 100 is the location settings resolution and code 101 is the
     * QR scanner; any other code returns at once. An exception from either outer block is kept in
     * e and reported after the switch. The early returns inside the branches skip that reporting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Exception e;
        switch (requestCode) {
            case 100:
                try {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // After the user accepts the settings change, the whole location chain
                            // restarts, but only if fine location is still granted. The settings
                            // check should then succeed and start updates.
                            if (hasLocationPermission()) {
                                initLocationServices();
                            }
                            break;
                        // Cancelling leaves location unset; the settings resolution is not
                        // offered again until the screen is opened anew.
                        case Activity.RESULT_CANCELED:
                            break;
                    }
                    return;
                } catch (Exception exception) {
                    e = exception;
                }
                break;
            case 101:
                try {
                    switch (resultCode) {
                        // Cancelled or failed scans return without any message.
                        case Activity.RESULT_OK:
                            break;
                        default:
                            return;
                    }

                    if (data == null) {
                        return;
                    }
                    String qrResult = data.getStringExtra(qrResultExtraKey);
                    try {
                        if (qrResult != null) {
                            if (qrResult.contains("upi://pay?")) {
                                payeeUpiId = "";
                                payeeName = "";
                                String[] split = qrResult.replace("upi://pay?", "").split("&");
                                for (String str : split) {
                                    // Matching uses contains rather than startsWith, so a later
                                    // segment that also contains "pa=" overwrites an earlier
                                    // match. replaceFirst removes only the first "pa=" in the
                                    // segment.
                                    if (str.contains("pa=")) {
                                        payeeUpiId = Uri.decode(str.replaceFirst("pa=", ""));
                                    }
                                    if (str.contains("pn=")) {
                                        // All percent escapes are decoded, e.g. "pn=A%20B%20C"
                                        // gives "A B C".
                                        payeeName = Uri.decode(str.replaceFirst("pn=", ""));
                                    }
                                }
                            } else {
                                return;
                            }
                            // payeeUpiId and payeeName are cleared before parsing, so a QR that
                            // lacks pa or pn leaves that value empty, and an empty name clears the
                            // pay-to label.
                            if (payeeUpiId.length() > 0) {
                                // Moving the cursor to the end keeps the filled-in id ready for
                                // editing. The text change also fires PayeeTextWatcher, which
                                // hides any shown error because the text is not empty.
                                upiIdInput.setText(payeeUpiId);
                                upiIdInput.setSelection(upiIdInput.length());
                            }
                            if (payeeName.length() > 0) {
                                payToLabel.setText("Pay to " + payeeName);
                            } else {
                                payToLabel.setText("");
                            }
                            // Navigation needs both an id and a name, and it passes the full
                            // scanned text as the QR string. A code with only "pa" fills the field
                            // but stays on this screen, where the user can verify it by hand.
                            if (payeeUpiId.length() > 0 && payeeName.length() > 0 && qrResult.length() > 0) {
                                Intent intent = new Intent(context, UPIQRScanActivity.class);
                                intent.putExtra(AppConstants.PAYEE_NAME, payeeName);
                                intent.putExtra(AppConstants.UPI_ID, payeeUpiId);
                                intent.putExtra(AppConstants.QR_STRING, qrResult);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).overridePendingTransition(2130772008, 2130771968);
                                return;
                            }
                            return;
                        }
                        // Reached when the scanner returned OK but put no text under the result
                        // key.
                        Toast.makeText(context, context.getResources().getString(com.prirevik.R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        return;
                    } catch (Exception e2) {
                        // Parsing failures end in a toast and are not sent to CrashReporter,
                        // unlike the outer catch.
                        Toast.makeText(context, context.getResources().getString(com.prirevik.R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception exception2) {
                    e = exception2;
                }
                break;
            default:
                return;
        }
        // Reached only through the two outer catch blocks. All normal paths return before this
        // point.
        e.printStackTrace();
        CrashReporter.getInstance().log(logTag);
        CrashReporter.getInstance().recordException(e);
    }

    /**
     * True when fine location is granted, that is, when checkSelfPermission returns 0.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
    }

    @Override
    public void onDestroy() {
        // Stops location updates so the callback no longer writes to the session after the
        // activity is destroyed.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Text watcher attached to the UPI id field that keeps the error message in step with typing.
     * Only onTextChanged does any work.
     */
    class PayeeTextWatcher implements TextWatcher {

        private View targetView;

        private PayeeTextWatcher(View view) {
            targetView = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // The id check ties the logic to the UPI field, even though only that field has this
            // watcher in the code shown.
            if (targetView.getId() == com.prirevik.R.id.edt_upi_id) {
                try {
                    // Non-empty text passes validatePayeeInput, which hides the error. Empty text
                    // hides the error directly. Typing therefore never shows the error; it only
                    // clears a message left by an earlier verify click.
                    if (!upiIdInput.getText().toString().trim().isEmpty()) {
                        validatePayeeInput();
                    } else {
                        errorText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(logTag);
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }

    }

}
