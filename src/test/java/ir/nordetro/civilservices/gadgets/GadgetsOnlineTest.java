/*
 * Opens each gadget the way a home tile tap does: GadgetService builds the gadget from its model,
 * onClickThumbnail shows it, and the main looper is idled. Tests then type into the gadget's own
 * views and press its buttons. They poll with waitForDue for results that arrive later, and read
 * them from toasts, field errors, adapter counts, or which fragments the activity's fragment
 * manager holds. setUp launches a fresh activity before each test. The fines tests recover the
 * captcha token from the log and fetch the code to type it.
 */
package ir.nordetro.civilservices.gadgets;

import static ir.nordetro.civilservices.AppHost.waitForDue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import com.eldedex.android.utildroid.Cache;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.WebBrowseFragment;
import ir.nordetro.civilservices.fragments.component.ComponentFragment;
import ir.nordetro.civilservices.gadgets.khalafi.KhalafiResult;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.model.Gadget;
import ir.nordetro.civilservices.services.GadgetService;

/**
 * The registered gadgets, each opened as the home grid opens its tile (GadgetService makes the tile's
 * gadget from the gadget entry the app loaded, a tap shows it), in the app that AppHost started,
 * against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class GadgetsOnlineTest {
    /**
     * Set by setUp before each test; shown and the fines result search read its fragment manager.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = (MainActivity) AppHost.launch();
    }

    /**
     * Reads a URL's whole body as UTF-8 through a 4096-byte buffer; the loop ends when read
     * returns -1 at end of stream. An HTTP error status surfaces as an IOException, such as
     * FileNotFoundException for not found, which enquireFines catches.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** The tile of the named gadget, as the app loaded it, tapped. */
    private BaseGadget tap(String name) throws Exception {
        // Resolves the model from the gadget entries the app loaded, then delegates to the model
        // overload.
        return tap(GadgetService.get(name));
    }

    private BaseGadget tap(Gadget model) throws Exception {
        // A new gadget instance is built on every call; null is passed as the tapped view because
        // no tile view exists here.
        BaseGadget gadget = GadgetService.getInstance(model);
        gadget.onClickThumbnail(null);
        // Idling runs posted main-thread work, including showing the gadget, so callers can use
        // getView right away.
        ShadowLooper.idleMainLooper();
        return gadget;
    }

    @Test
    public void earthquakesAreListedFromTheFeed() throws Exception {
        BaseGadget gadget = tap("seismography");
        RecyclerView list = gadget.getView().findViewById(R.id.list);
        waitForDue(10, () -> list.getAdapter().getItemCount() == 3);   // the stand-in's three events
        // The header image loads separately from the list, so it has its own wait.
        waitForDue(10, () -> ((ImageView) gadget.getView().findViewById(R.id.header_image)).getDrawable() != null);
    }

    @Test
    public void feedWithWhitespaceBetweenElementsStillParses() throws Exception {
        // Seeds the seismography gadget's cache key with a one-item feed that has whitespace and
        // newlines between elements, so the parser must skip whitespace-only text to find the
        // single item.
        Cache.put("SeismographyGadget_DATA", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n"
                + "  <item>\n    <id>1</id>\n    <date>1398/05/12 03:21:45</date>\n    <lat>35.95</lat>\n"
                + "    <long>52.10</long>\n    <dep>10</dep>\n    <mag>4.1</mag>\n    <reg1>Firuzkuh</reg1>\n"
                + "    <dis1>12</dis1>\n  </item>\n</items>\n");
        BaseGadget gadget = GadgetService.getInstance(GadgetService.get("seismography"));
        gadget.onClickThumbnail(null);
        // Unlike the looper idle in tap, this runs only the pending fragment transactions, so
        // other queued main-thread work does not run before the count is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        // the cached feed is shown before the request's answer is handled
        assertEquals(1, ((RecyclerView) gadget.getView().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void pricesComeInTomansFromThePriceService() throws Exception {
        BaseGadget gadget = tap("currency");
        RecyclerView list = gadget.getView().findViewById(R.id.list);
        // the currency tab, selected at start, lists the gadget's three currencies
        waitForDue(10, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Measuring and then laying out at 1080 by 1920 makes the RecyclerView create row views;
        // without it getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String rials = new JSONObject(get("http://call.tgju.org/ajax.json")).getJSONObject("current")
                .getJSONObject("price_dollar_rl").getString("p");
        // Example: a p of "600,000" rials becomes 600000 / 10 = 60000, shown as "60,000" in
        // Persian digits, which is the text expected in the price view.
        String tomans = Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(rials.replace(",", "")) / 10));
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++)
            shown |= tomans.equals(((TextView) list.getChildAt(i).findViewById(R.id.price)).getText().toString());
        assertTrue(shown);
    }

    /** The gadget asked for a barcode's fines, and the captcha's code typed as a person reads it. */
    private void enquireFines(String barcode) throws Exception {
        BaseGadget gadget = tap("khalafi");
        ((EditText) gadget.getView().findViewById(R.id.barcode_field)).setText(barcode);
        gadget.getView().findViewById(R.id.done_button).performClick();
        // Idling lets the click show the captcha dialog and start its image request.
        ShadowLooper.idleMainLooper();

        String[] stsp = new String[1];
        waitForDue(10, () -> {
            // Each message logged under BRDFF must contain "stsp=" and "&key="; otherwise indexOf
            // gives -1 and substring throws. Only the last message's token is kept.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BRDFF")) {
                String msg = item.msg;
                stsp[0] = msg.substring(msg.indexOf("stsp=") + 5, msg.indexOf("&key="));
            }
            try {   // known once the gadget has fetched the image
                return stsp[0] != null && !get("http://estelam.rahvar120.ir/_control/captcha?stsp=" + stsp[0]).isEmpty();
            } catch (java.io.FileNotFoundException notYet) {
                return false;
            }
        });
        // The code is fetched again after the wait, to be typed; trim drops any surrounding
        // whitespace.
        String code = get("http://estelam.rahvar120.ir/_control/captcha?stsp=" + stsp[0]).trim();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.captcha)).setText(code);
    }

    @Test
    public void aBarcodeWithNoFinesSaysSo() throws Exception {
        enquireFines("3456789012");
        waitForDue(10, () -> activity.getString(R.string.gadget_khalafi_no_khalafi).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void finesForABarcodeAfterTheCaptcha() throws Exception {
        enquireFines("1234567890");
        Fragment[] result = new Fragment[1];
        waitForDue(10, () -> {
            // Searches every fragment the manager holds and accepts only a KhalafiResult whose
            // list already has both fines, so the total is read after it is filled.
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof KhalafiResult && f.getView() != null
                        && ((ListView) f.getView().findViewById(R.id.listView)).getCount() == 2) {
                    result[0] = f;
                    return true;
                }
            return false;
        });
        // the stand-in's two fines, 500,000 and 1,000,000 rials, summed in tomans
        assertEquals("مجموع: " + Utility.toPersianNumeracy(Utility.putComma(150000.0)) + " تومان",
                ((TextView) result[0].getView().findViewById(R.id.total_textView)).getText().toString());
        // The title view must have some text; its exact wording is not checked.
        assertFalse(((TextView) result[0].getView().findViewById(R.id.title)).getText().toString().isEmpty());
    }

    @Test
    public void shortBarcodeIsRefused() throws Exception {
        BaseGadget gadget = tap("khalafi");
        EditText field = gadget.getView().findViewById(R.id.barcode_field);
        field.setText("12345");
        gadget.getView().findViewById(R.id.done_button).performClick();
        // Five digits are too few; the click sets this error on the field synchronously, so no
        // idling is needed before reading it.
        assertEquals(activity.getString(R.string.gadget_khalafi_less_character), field.getError().toString());
    }

    @Test
    public void topUpIsSentToThePaymentService() throws Exception {
        // The top-up form belongs to the gadget registered under the name "wheather".
        BaseGadget gadget = tap("wheather");
        // 0935: an MTN prefix, so the operator needs no choosing
        ((EditText) gadget.getView().findViewById(R.id.input_number)).setText("09351234567");
        gadget.getView().findViewById(R.id.btn_submit).performClick();
        waitForDue(10, this::browserShown);
    }

    @Test
    public void topUpForANumberOfNoOperatorAsksForOne() throws Exception {
        BaseGadget gadget = tap("wheather");
        ((EditText) gadget.getView().findViewById(R.id.input_number)).setText("09401234567");
        gadget.getView().findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.gadget_charge_operator_not_selected), ShadowToast.getTextOfLatestToast());
        // Read right after idling, so any browser fragment the click had added would already be
        // present.
        assertFalse(browserShown());
    }

    /** A gadget of no class of its own, published with an instant value. */
    private static Gadget instant(String value) {
        Gadget model = new Gadget();
        model.setName("news");
        model.setTitle("news");
        model.setStatus(1);
        model.setIcon("");
        // The instant value has the form [KIND:argument]; the test below uses the kinds VIDEO,
        // LINK and ITEM.
        model.setInstant(value);
        return model;
    }

    @Test
    public void instantTileOpensItsLinkAndRefusesAnUnknownKind() throws Exception {
        // An unknown kind shows the gadget_problem toast and opens nothing.
        tap(instant("[VIDEO:42]"));
        assertEquals(activity.getString(R.string.gadget_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(browserShown());
        // shown looks at every fragment held, so the browser opened here stays counted; the ITEM
        // check below therefore looks for a different class.
        tap(instant("[LINK:https://civil.example/news]"));
        assertTrue(browserShown());
        tap(instant("[ITEM:i1]"));   // an item of the app's data
        assertTrue(shown(ComponentFragment.class));
    }

    private boolean browserShown() {
        return shown(WebBrowseFragment.class);
    }

    /**
     * Looks through every fragment the manager holds, not only the top one, so earlier fragments
     * that are still held count too.
     */
    private boolean shown(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return true;
        return false;
    }

    @Test
    public void billIsSentToThePaymentService() throws Exception {
        BaseGadget gadget = tap("bill");
        ((EditText) gadget.getView().findViewById(R.id.bill_id)).setText("870253192");
        ((EditText) gadget.getView().findViewById(R.id.payment_id)).setText("50050355");
        ((EditText) gadget.getView().findViewById(R.id.mobile_or_email)).setText("09121234567");
        gadget.getView().findViewById(R.id.btn_submit).performClick();
        // the service's payment page opens in the browser
        waitForDue(10, this::browserShown);
    }

    @Test
    public void billWithNoPaymentIdIsNotSent() throws Exception {
        BaseGadget gadget = tap("bill");
        ((EditText) gadget.getView().findViewById(R.id.bill_id)).setText("870253192");
        EditText paymentId = gadget.getView().findViewById(R.id.payment_id);
        // Clearing the field makes the empty payment id explicit, even if the layout gives it
        // text.
        paymentId.setText("");
        gadget.getView().findViewById(R.id.btn_submit).performClick();
        // The refusal is an error set on the payment id field, checked right after the click.
        assertEquals(activity.getString(R.string.invalid_input), paymentId.getError().toString());
    }

    @Test
    public void internetPackagesAreOfferedPerOperator() throws Exception {
        BaseGadget gadget = tap("internet");
        Spinner operators = gadget.getView().findViewById(R.id.input_operator);
        // Waits until three operators are offered; the package spinner is then read once and must
        // hold at least one entry.
        waitForDue(10, () -> operators.getAdapter() != null && operators.getAdapter().getCount() == 3);
        Spinner packages = gadget.getView().findViewById(R.id.input_package);
        assertTrue(packages.getAdapter().getCount() > 0);
    }

    @Test
    public void internetPackageForAWrongNumberIsRefused() throws Exception {
        BaseGadget gadget = tap("internet");
        EditText number = gadget.getView().findViewById(R.id.phone_number);
        number.setText("0212345678");   // a landline
        gadget.getView().findViewById(R.id.btn_submit).performClick();
        // The landline number is refused with the invalid_input error on the number field, checked
        // right after the click.
        assertEquals(activity.getString(R.string.invalid_input), number.getError().toString());
    }
}
