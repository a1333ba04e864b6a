/*
 * Opens the camera on a full-screen preview surface and tries to read a barcode from each preview
 * frame with ZXing. Camera access needs both the surface and the permission: without permission
 * the surface callback returns early, and a grant recreates the activity so the surface is made
 * again. The first decoded text is stored in the static field, the camera is released and the
 * activity finishes with RESULT_OK.
 */
package ir.nordetro.civilservices;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Camera barcode scanner: the first code read from the preview goes to {@link #barcodData}
 * and the activity finishes. The caller reads and clears barcodData in its onResume.
 */
public class SimpleScannerActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Static so the caller can read it after this activity has finished; it is written here only
     * on a successful read.
     */
    public static String barcodData;
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * One reader is reused for every frame, and decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        // Registered before the permission check so that surfaceCreated decides whether the camera
        // can be opened.
        preview.getHolder().addCallback(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_REQUEST_CODE) return;
        // An empty result, as from a cancelled request, counts as a refusal and finishes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
        else finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;
        try {
            // Camera.open() takes the first back-facing camera. Any failure while opening or
            // starting the preview releases what was taken and closes the screen.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released both here and when the surface goes; releaseCamera ignores the
        // second call.
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        // No code in this frame, so wait for the next one.
        if (text == null) return;

        barcodData = text;
        // Released before finishing so that no further frames reach a closing activity.
        releaseCamera();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reads a barcode from a preview frame (NV21: the luminance plane comes first); null when none is found.
     */
    private String decode(byte[] frame, int width, int height) {
        // Uses the whole frame, unmirrored, and reads only its first width×height bytes, which
        // hold the luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void releaseCamera() {
        if (camera == null) return;
        // The callback is removed first so no frame arrives during stop and release. Nulling the
        // field makes later calls return early.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
