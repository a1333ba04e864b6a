/*
 * Exercises the car tab (home index 4): entering a barcode, asking for its fines, answering the
 * captcha dialog, paying one fine through the bill screen, refusing an empty barcode, and filling
 * the field from the scanner activity. enquire performs the shared steps up to a typed captcha and
 * returns the activity. The tests then poll with waitFor until the expected fragment, view text or
 * toast appears.
 */
package ir.nordetro.civilservices.fragments.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.SimpleScannerActivity;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.WebBrowseFragment;
import ir.nordetro.civilservices.gadgets.bill.BillGadget;
import ir.nordetro.civilservices.gadgets.khalafi.KhalafiResult;
import ir.nordetro.civilservices.gadgets.khalafi.TakhalofHelper;

import static ir.nordetro.civilservices.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarTabTest {

    /** Asks the car tab for a barcode's fines and types the captcha's code, as a person reads it. */
    private static MainActivity enquire(String barcode) throws Exception {
        MainActivity activity = mainView();
        Fragments.showHome(4);
        settle(activity);
        ((EditText) activity.findViewById(R.id.barcodeEdittext)).setText(barcode);
        activity.findViewById(R.id.estelamkhalafiBtn).performClick();
        settle(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog holds its captcha token in a private field named stsp, and reflection reads
        // it so the same token can be sent to the captcha endpoint.
        Field stsp = dialog.getClass().getDeclaredField("stsp");
        stsp.setAccessible(true);
        // With the dialog's token, this endpoint answers with the code as text; trim below drops
        // any surrounding whitespace or newline before it is typed.
        String code = get("http://estelam.rahvar120.ir/_control/captcha?stsp=" + stsp.get(dialog));
        ((EditText) dialog.findViewById(R.id.captcha)).setText(code.trim());
        return activity;
    }

    @Test
    public void theFinesOfABarcodeAreShownAfterTheCaptchaIsTyped() throws Exception {
        enquire("1234567890");
        // Waits for the fragment type and for its text to include fine 2008's title, since the
        // fragment can be current before its list is filled.
        waitFor(() -> Fragments.getFragment() instanceof KhalafiResult
                && screen(Fragments.getFragment().getView()).contains(TakhalofHelper.getTitle(2008, "")));
        // The site's two fines (codes 2008 and 2001), named by the app, in tomans.
        String shown = screen(Fragments.getFragment().getView());
        assertTrue(shown, shown.contains(TakhalofHelper.getTitle(2001, "")));
        // Amounts are matched in Persian digits with comma grouping and the toman suffix, as the
        // app formats them.
        assertTrue(shown, shown.contains("۵۰,۰۰۰ تومان") && shown.contains("۱۰۰,۰۰۰ تومان"));
    }

    @Test
    public void aFineIsPaidWithItsBillAndPaymentIds() throws Exception {
        enquire("2345678901");
        // The view must be non-null before the list is looked up, because the fragment can be
        // current before its view exists.
        waitFor(() -> Fragments.getFragment() instanceof KhalafiResult && Fragments.getFragment().getView() != null);
        ListView list = Fragments.getFragment().getView().findViewById(R.id.listView);
        // getView(0, null, list) builds the first row straight from the adapter without layout;
        // clicking it opens the dialog whose pay button is pressed next.
        list.getAdapter().getView(0, null, list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        // Paying swaps in the bill gadget with the fine's ids already filled in, which the two
        // assertions below check.
        waitFor(() -> Fragments.getFragment() instanceof BillGadget && Fragments.getFragment().getView() != null);

        View bill = Fragments.getFragment().getView();
        assertEquals("441058799", ((EditText) bill.findViewById(R.id.bill_id)).getText().toString());
        assertEquals("15050330", ((EditText) bill.findViewById(R.id.payment_id)).getText().toString());
        ((EditText) bill.findViewById(R.id.mobile_or_email)).setText("09121234567");
        bill.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> Fragments.getFragment() instanceof WebBrowseFragment);   // the service took the ids
    }

    @Test
    public void aBarcodeWithNoFinesSaysSo() throws Exception {
        MainActivity activity = enquire("3456789012");
        // Passes only when the no-fines text is the latest toast; an earlier, different toast does
        // not satisfy it.
        waitFor(() -> activity.getString(R.string.gadget_khalafi_no_khalafi).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyBarcodeIsRefusedWithItsMessage() throws Exception {
        MainActivity activity = mainView();
        Fragments.showHome(4);
        settle(activity);
        // The number of dialogs shown so far is recorded so the test can prove no captcha dialog
        // opened, whatever earlier dialogs exist.
        int dialogsBefore = ShadowDialog.getShownDialogs().size();

        // The barcode field was never typed into, so it is empty when the button is pressed.
        activity.findViewById(R.id.estelamkhalafiBtn).performClick();
        settle(activity);

        assertEquals(activity.getString(R.string.gadget_khalafi_empty_barcode_field), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogsBefore, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aScannedBarcodeFillsTheBarcodeField() throws Exception {
        MainActivity activity = mainView();
        Fragments.showHome(4);
        settle(activity);

        activity.findViewById(R.id.barcodereaderBtn).performClick();
        // The scanner activity is only checked as the target of the intent started for a result;
        // it is never run.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SimpleScannerActivity.class.getName(), started.getComponent().getClassName());
        SimpleScannerActivity.barcodData = "2345678901"; // what the scanner read
        // Pausing and resuming makes the activity read the static barcodData into the field; the
        // final assert shows it must also clear that static afterwards.
        controller.pause().resume();
        settle(activity);

        assertEquals("2345678901", ((EditText) activity.findViewById(R.id.barcodeEdittext)).getText().toString());
        assertNull(SimpleScannerActivity.barcodData);
    }
}
