/*
 * Drives the subscription flow under Robolectric against a service that StandIns.start brings up
 * and that SdkTestSupport controls. setUp launches the app, shows the main view with its drawer
 * and checks that nothing is subscribed. Each test clicks a drawer entry, builds the SDK screen
 * the app started for a result, works that screen as a user would, and hands its result back to
 * MainActivity through returnResult. freshSdk resets the SDK and the service after each test so
 * the next test starts unsubscribed.
 */
package ir.nordetro.civilservices.helpers.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.StandIns;
import ir.nordetro.civilservices.fragments.Screens;
import ir.zenvadex.SdkTestSupport;
import ir.zenvadex.payment.module.billing.CarrierBillingActivity;
import ir.zenvadex.payment.module.cancelsub.CancelSubActivity;

/**
 * The app's subscription as a user reaches it: the drawer's subscription entry opens the SDK's
 * carrier screen (or, when subscribed, its cancel screen), and the screen's result comes back
 * through MainActivity.onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Typed into the carrier screen, and also used to ask the service for the code it sent to this
     * number.
     */
    private static final String PHONE = "09121234567";
    private MainActivity main;

    @BeforeClass
    public static void freshStandIn() throws Exception {
        StandIns.start();
        // Clears the service's state once before the first test.
        SdkTestSupport.control("POST", "reset");
    }

    /** The next test's app starts as in a new process, with a stand-in that knows nobody. */
    @After
    public void freshSdk() throws Exception {
        SdkTestSupport.resetSdk();
        SdkTestSupport.control("POST", "reset");
    }

    @Before
    public void setUp() throws Exception {
        main = (MainActivity) AppHost.launch();
        main.preparingView(); // the main view with its drawer, as leaving the intro shows it
        AppHost.settle(main);
        // Every test depends on starting unsubscribed, which the reset after the previous test
        // provides.
        assertFalse(Purchase.getInstance().isSubscribed());
    }

    @Test
    public void armedSubscriptionThroughCarrierScreenSubscribes() throws Exception {
        subscribeArmed();
        assertTrue(Purchase.getInstance().isSubscribed());
        // Once subscribed, the drawer offers the unsubscribe entry in place of subscribe.
        assertNotNull(drawerEntry(R.string.unsubscribe));
    }

    @Test
    public void unarmedSubscriptionStaysUnsubscribedAndSaysWhy() throws Exception {
        CarrierBillingActivity screen = carrierScreenWithCode();
        TextView error = screen.findViewById(R.id.error_text);
        // Without arm, the charge after the code fails and the screen shows the inadequate-credit
        // text.
        assertTrue(SdkTestSupport.await(() -> error.getText().length() > 0));
        assertEquals(main.getString(R.string.invalid_inadequate_credit), error.getText().toString());
        assertTrue(SdkTestSupport.await(() -> {
            // Presses back only while the screen is not yet finishing, so each poll sends at most
            // one back press.
            if (!screen.isFinishing()) screen.onBackPressed();
            return screen.isFinishing();
        }));
        // A failed screen still returns through request code 1001, and the app must stay
        // unsubscribed.
        returnResult(screen, 1001);
        assertFalse(Purchase.getInstance().isSubscribed());
        assertNotNull(drawerEntry(R.string.subscribe));
    }

    @Test
    public void cancelThroughCancelScreenEndsTheSubscription() throws Exception {
        subscribeArmed();
        click(drawerEntry(R.string.unsubscribe));
        // The cancel screen is started with request code 1002, the carrier screen with 1001.
        CancelSubActivity screen = startedScreen(1002, CancelSubActivity.class);
        TextView product = screen.findViewById(R.id.product_text);
        // shown(screen) is the failure message, so a timeout reports the screen's error texts.
        assertTrue(shown(screen), SdkTestSupport.await(() -> product.getText().length() > 0));
        screen.findViewById(R.id.accept_button).performClick();
        returnResult(screen, 1002);
        // Polled because the cancellation can finish after the result has been handed back.
        assertTrue(SdkTestSupport.await(() -> !Purchase.getInstance().isSubscribed()));
        assertNotNull(drawerEntry(R.string.subscribe));
    }

    private void subscribeArmed() throws Exception {
        // Arms the app's product SKU on the service so the next charge for it succeeds.
        SdkTestSupport.arm(Purchase.getInstance().getProductSKU());
        CarrierBillingActivity screen = carrierScreenWithCode();
        ImageView status = screen.findViewById(R.id.retry_button);
        // Success is recognised by the retry button showing the large tick drawable.
        assertTrue(shown(screen), SdkTestSupport.await(() -> status.getDrawable() != null
                && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.zenvadex_ic_tick_large));
        screen.findViewById(R.id.acceptLoading_button).performClick();
        returnResult(screen, 1001);
    }

    /** Opens the carrier screen from the drawer, gives the number, then the code the stand-in sent. */
    private CarrierBillingActivity carrierScreenWithCode() throws Exception {
        click(drawerEntry(R.string.subscribe));
        CarrierBillingActivity screen = startedScreen(1001, CarrierBillingActivity.class);
        type(screen, PHONE);
        TextView number = screen.findViewById(R.id.number_text);
        assertTrue(shown(screen), SdkTestSupport.await(() -> number.getText().length() > 0));
        // The code is fetched from the service's sms endpoint for PHONE and typed into the same
        // input field.
        type(screen, SdkTestSupport.control("GET", "sms?phone=" + PHONE));
        return screen;
    }

    /** The host's part: builds the screen behind the intent sender the app started for a result. */
    private <T extends Activity> T startedScreen(int requestCode, Class<T> type) {
        // Robolectric records an IntentSender started for a result instead of launching it. The
        // saved intent of the PendingIntent behind it is used to build the screen.
        ShadowActivity.IntentSenderRequest request = shadowOf(main).getLastIntentSenderRequest();
        assertNotNull(request);
        assertEquals(requestCode, request.requestCode);
        Intent intent = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The host's part: hands the finished screen's result to the activity that started it. */
    private void returnResult(Activity screen, int requestCode) throws Exception {
        assertTrue(shown(screen), SdkTestSupport.await(screen::isFinishing));
        // Gives MainActivity the finished screen's result code and intent. It then settles the
        // activity so its handling runs before the next assertion.
        shadowOf(main).callOnActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.settle(main);
    }

    private static void type(Activity screen, String text) throws Exception {
        EditText input = screen.findViewById(R.id.input_edit);
        View accept = screen.findViewById(R.id.accept_button);
        // Waits until the input is enabled and the dialog layout is visible (alpha above zero)
        // before typing, then until accept is clickable before clicking.
        assertTrue(shown(screen), SdkTestSupport.await(() -> input.isEnabled() && screen.findViewById(R.id.dialog_view_layout).getAlpha() > 0));
        input.setText(text);
        assertTrue(shown(screen), SdkTestSupport.await(accept::isClickable));
        accept.performClick();
    }

    private static String shown(Activity screen) {
        // Joins both error texts into one string for use as a failure message.
        return ((TextView) screen.findViewById(R.id.error_text)).getText() + " | "
                + ((TextView) screen.findViewById(R.id.loadingError_text)).getText();
    }

    private void click(View entry) throws Exception {
        assertNotNull("no such drawer entry", entry);
        while (entry.getId() != R.id.parent) entry = (View) entry.getParent();
        entry.performClick();
        AppHost.settle(main);
    }

    private View drawerEntry(int label) {
        // Screens.find looks up the view with this label text in the drawer list; the callers
        // assert a non-null result before using it.
        return Screens.find(main.findViewById(R.id.drawer_list), main.getString(label));
    }
}
