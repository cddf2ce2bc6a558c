/*
 * Builds the user's wallet QR code from session data. onCreate fills the name and username labels,
 * then packs mobile, email, username and display name into a JSON object whose keys come from
 * UserSession. It encodes that string with ZXing's QRCodeWriter into a 512x512 BitMatrix, and
 * toBitmap turns the matrix into the image. Any failure while building or encoding is printed and
 * recorded, and the image view is left unset.
 */
package com.prirevik.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prirevik.R;

import org.json.JSONObject;

import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.UserSession;

/**
 * Shows the user's own wallet QR code, for another user to scan and pay into this wallet. The code
 * holds the JSON that QRScannerActivity reads: mobile, email, name (the username, which the payer
 * sends as the payee) and vpa (the display name).
 */
public class QRCodeActivity extends BaseActivity2 {

    public static final String TAG = QRCodeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        UserSession session = new UserSession(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.my_qr_code));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // trim drops the joining space when one name part is empty: "A" + " " + "" becomes "A".
        String displayName = (session.getFirstName() + " " + session.getLastName()).trim();
        ((TextView) findViewById(R.id.text_name)).setText(displayName);
        ((TextView) findViewById(R.id.text_mobile)).setText(session.getUsername());
        try {
            // Keys come from UserSession, so the scanner side must parse the same key names.
            JSONObject qr = new JSONObject();
            qr.put(session.getMobileKey(), session.getMobile());
            qr.put(session.getEmailKey(), session.getEmail());
            qr.put(session.getNameKey(), session.getUsername());
            qr.put(session.getVpaKey(), displayName);
            ((ImageView) findViewById(R.id.image_qr)).setImageBitmap(toBitmap(new QRCodeWriter().encode(qr.toString(), BarcodeFormat.QR_CODE, 512, 512)));
        } catch (Exception e) {
            // A JSONException or a ZXing WriterException both end here, and the QR image stays
            // blank.
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Copies the matrix pixel by pixel: a set bit becomes black and a clear one white. RGB_565
     * uses 2 bytes per pixel, so 512x512 takes 512 KB instead of the 1 MB that ARGB_8888 would
     * need, and two colours need no alpha.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
        // 512 x 512 means 262,144 setPixel calls on the main thread during onCreate.
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
