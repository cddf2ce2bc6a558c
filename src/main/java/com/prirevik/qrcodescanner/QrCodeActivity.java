/*
 * Uses a bare SurfaceView as the whole layout. When its surface exists, surfaceCreated opens the
 * camera and streams preview frames to onPreviewFrame. Each frame is decoded with one shared
 * QRCodeReader, and the first success goes through finishWith, which sets done, frees the camera,
 * sets the result and closes the screen. Camera ownership follows the lifecycle: onPause and
 * surfaceDestroyed release it, and onResume reopens it through surfaceCreated when the surface is
 * still held and no result has been set.
 */
package com.prirevik.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import unnamed.BaseActivity2;
import unnamed.CrashReporter;

/**
 * Scans a QR code with the back camera and returns its text to the caller (RESULT_OK, extra
 * {@link #EXTRA_RESULT}); RESULT_CANCELED when the camera can't be opened or back is pressed.
 */
public class QrCodeActivity extends BaseActivity2 implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String TAG = QrCodeActivity.class.getSimpleName();

    /** The result extra UPIPayActivity reads. */
    public static final String EXTRA_RESULT = "got_qr_scan_relult";

    /**
     * Null whenever the camera is not held; releaseCamera and onResume both rely on that.
     */
    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Set once a result or a failure is chosen. It stops later frames from being decoded and stops
     * onResume from reopening the camera.
     */
    private boolean done;
    /**
     * Kept so onResume can restart the preview on the same surface; cleared when the surface goes
     * away.
     */
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none, which ends the scan as cancelled.
            camera = Camera.open();
            if (camera == null) {
                finishWith(null);
                return;
            }
            // Rotates the preview by 90 degrees for display only; the frame data passed to
            // onPreviewFrame is not rotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            finishWith(null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        releaseCamera();
    }

    /** Decodes each preview frame (NV21) until one holds a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames already queued before the callback was cleared can still arrive after finishWith,
        // and this check ignores them.
        if (done) {
            return;
        }
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The crop is the full preview frame, and with the last argument false the image is
            // not mirrored. The luminance source reads only the leading Y plane of the NV21 data.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            finishWith(result.getText());
        } catch (ReaderException e) {
            // No code in this frame; the next frame is tried.
        } finally {
            // Runs after every frame, whether decoding succeeded or not, so the shared reader
            // starts clean on the next one.
            reader.reset();
        }
    }

    private void finishWith(String text) {
        done = true;
        releaseCamera();
        if (text != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Clearing the callback before stopping keeps frames from reaching onPreviewFrame
            // after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three checks are needed. Without a surface, surfaceCreated will run later on its
        // own; a held camera must not be opened twice; and a finished scan must stay closed.
        if (surfaceHolder != null && camera == null && !done) {
            surfaceCreated(surfaceHolder);
        }
    }
}
