/*
 * Turns a QR scan into a payment screen. startScanner asks for the camera permission with request
 * code 1 when it is missing, and otherwise launches QrCodeActivity for result code 101; a grant in
 * onRequestPermissionsResult retries the launch. onActivityResult forwards the scanned text to
 * QRScannerActivity under AppConstants.keyOpCode and finishes. An OK result without text shows a
 * scan-failed toast instead. The scan button restarts the flow by hand.
 */
package com.prirevik.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prirevik.R;
import com.prirevik.qrcodescanner.QrCodeActivity;

import unnamed.AppConstants;
import unnamed.BaseActivity2;

/**
 * Scan and pay: opens the QR scanner (as UPIPayActivity does, request code 101) and hands the
 * scanned wallet QR (the JSON that QRCodeActivity shows) to QRScannerActivity, which takes the
 * amount and pin and pays.
 */
public class ScanPayActivity extends BaseActivity2 implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.scan_pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.button_scan).setOnClickListener(this);
        // Only on first creation, so a configuration change does not open the scanner a second
        // time.
        if (savedInstanceState == null) {
            startScanner();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_scan) {
            startScanner();
        }
    }

    /** Opens the scanner, asking for the camera first when it is not granted yet. */
    private void startScanner() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            startActivityForResult(new Intent(this, QrCodeActivity.class), 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result array does nothing further; the scan button asks again.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScanner();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text is passed on raw and unparsed; QRScannerActivity receives it under the
        // keyOpCode extra.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(QrCodeActivity.EXTRA_RESULT) != null) {
            Intent intent = new Intent(this, QRScannerActivity.class);
            intent.putExtra(AppConstants.keyOpCode, data.getStringExtra(QrCodeActivity.EXTRA_RESULT));
            startActivity(intent);
            // Finishing removes this screen, so back from the payment screen does not return here.
            finish();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, getString(R.string.scan_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
