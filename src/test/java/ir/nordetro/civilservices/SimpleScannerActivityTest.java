/*
 * Calls SimpleScannerActivity's preview callback directly with NV21 frames built at 640x480. A
 * frame whose luminance plane carries a Code 128 barcode must put the decoded text into the static
 * barcodData and finish the activity. A uniform frame must leave barcodData null and the activity
 * running. Camera permission is granted before the activity is built, and the camera passed in
 * reports the same preview size the frames use.
 */
package ir.nordetro.civilservices;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleScannerActivityTest {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /**
     * barcodData is static and outlives each test, so clearing it keeps a decoded value from
     * reaching the next test's null check.
     */
    @After
    public void clear() {
        SimpleScannerActivity.barcodData = null;
    }

    @Test
    public void aFrameWithABarcodePutsItsTextInBarcodDataAndFinishes() throws Exception {
        SimpleScannerActivity activity = startScanner();

        activity.onPreviewFrame(frameWithBarcode("8123456789012"), camera());

        assertEquals("8123456789012", SimpleScannerActivity.barcodData);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFrameWithoutABarcodeKeepsScanning() {
        SimpleScannerActivity activity = startScanner();
        // 640 * 480 * 3 / 2 = 460800 bytes: a 307200-byte luminance plane followed by 153600 bytes
        // of chroma. Filling all of it with 200 gives a flat frame with no bars to find.
        byte[] blank = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(blank, (byte) 200);

        activity.onPreviewFrame(blank, camera());

        assertNull(SimpleScannerActivity.barcodData);
        assertFalse(activity.isFinishing());
    }

    private SimpleScannerActivity startScanner() {
        // The grant comes before buildActivity, because setup() runs the whole lifecycle at once.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(SimpleScannerActivity.class).setup().get();
    }

    /**
     * Sets the preview size to WIDTH x HEIGHT, so the camera handed to onPreviewFrame matches the
     * layout of the byte arrays built here.
     */
    private Camera camera() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        return camera;
    }

    /** An NV21 preview frame: the luminance plane shows the barcode, the chroma plane is grey. */
    private static byte[] frameWithBarcode(String text) throws Exception {
        // The width and height arguments scale the barcode to fill the whole 640x480 matrix.
        BitMatrix matrix = new Code128Writer().encode(text, BarcodeFormat.CODE_128, WIDTH, HEIGHT);
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // 128 is left in the chroma bytes, since the loop below writes only the first WIDTH *
        // HEIGHT bytes, the luminance plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // Row-major index: a set bit (a bar) becomes black 0 and a gap becomes white 255.
                // For example, the pixel at x = 3, y = 2 goes to byte 2 * 640 + 3 = 1283.
                frame[y * WIDTH + x] = matrix.get(x, y) ? (byte) 0 : (byte) 255;
            }
        }
        return frame;
    }
}
