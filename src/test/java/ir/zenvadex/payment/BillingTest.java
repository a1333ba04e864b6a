package ir.zenvadex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ir.nordetro.civilservices.StandIns;
import ir.zenvadex.IInAppBillingService;
import ir.zenvadex.SdkTestSupport;
import ir.zenvadex.Zenvadex;
import ir.zenvadex.util.IabHelper;
import ir.zenvadex.util.IabResult;
import ir.zenvadex.util.Inventory;
import ir.zenvadex.util.Purchase;
import ir.zenvadex.payment.module.billing.CarrierBillingActivity;
import ir.zenvadex.payment.module.cancelsub.CancelSubActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's subscription through the SDK's billing service: IabHelper binds to
 * InAppBillingService2, whose use cases talk to the SDK server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingTest {
    private static final String SKU = "civil300";
    private static final String PHONE = "09121234567";
    private static final int RC_REQUEST = 1001;
    private static final int RC_CANCEL = 1002;
    private static final String[] PAYMENT_SINGLETONS = {
            "ir.zenvadex.payment.Config",
            "ir.zenvadex.payment.data.source.PaymentRepository",
            "ir.zenvadex.payment.data.source.local.PaymentLocalDataSource",
            "ir.zenvadex.payment.data.source.remote.PaymentRemoteDataSource",
    };

    private Application app;
    private IabHelper helper;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        for (String name : PAYMENT_SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        SdkTestSupport.control("POST", "reset");
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.signPackage(app);
        Zenvadex.initialize(app);
        // Start-up has its client access and init event done before the test's own calls.
        assertTrue(SdkTestSupport.await(() -> SdkTestSupport.eventsReceived() > 0));
        // The host's part: the package manager names this app for its own uid, and binding the
        // declared service hands out its binder.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppBillingService2.class),
                Robolectric.setupService(InAppBillingService2.class).onBind(new Intent()));
        helper = new IabHelper(app);
    }

    /** Sets the helper up and queries the inventory, as the app's splash does. */
    private Inventory setupAndQuery() throws Exception {
        final AtomicReference<IabResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);
        assertTrue(SdkTestSupport.await(() -> setup.get() != null));
        assertTrue(setup.get().toString(), setup.get().isSuccess());
        return query();
    }

    private Inventory query() throws Exception {
        final AtomicReference<IabResult> query = new AtomicReference<>();
        final AtomicReference<Inventory> inventory = new AtomicReference<>();
        helper.queryInventoryAsync((result, inv) -> {
            inventory.set(inv);
            query.set(result);
        });
        assertTrue(SdkTestSupport.await(() -> query.get() != null));
        assertTrue(query.get().toString(), query.get().isSuccess());
        return inventory.get();
    }

    private static void arm(String sku) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SdkTestSupport.HOST + "/_control/arm").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"sku\":\"" + sku + "\"}").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String shown(Activity a) {
        return ((TextView) a.findViewById(R.id.error_text)).getText() + " | "
                + ((TextView) a.findViewById(R.id.loadingError_text)).getText();
    }

    /** Builds the screen behind the intent sender the helper started from the host. */
    private <T extends Activity> T startedScreen(Activity host, int requestCode, Class<T> type) {
        ShadowActivity.IntentSenderRequest request = shadowOf(host).getLastIntentSenderRequest();
        assertEquals(requestCode, request.requestCode);
        Intent intent = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void type(Activity screen, String text) throws Exception {
        EditText input = screen.findViewById(R.id.input_edit);
        View accept = screen.findViewById(R.id.accept_button);
        assertTrue(shown(screen), SdkTestSupport.await(() -> input.isEnabled() && screen.findViewById(R.id.dialog_view_layout).getAlpha() > 0));
        input.setText(text);
        assertTrue(shown(screen), SdkTestSupport.await(accept::isClickable));
        accept.performClick();
    }

    /**
     * Subscribes as the app does for a buyer who has not signed in: the carrier screen the service
     * hands out, the buyer's number, then the code the stand-in sent by SMS. Returns the screen
     * once the code is sent for confirmation.
     */
    private CarrierBillingActivity subscribe(Activity host, AtomicReference<IabResult> result,
                                             AtomicReference<Purchase> purchase) throws Exception {
        setupAndQuery();
        helper.launchSubscriptionPurchaseFlow(host, SKU, RC_REQUEST, (r, p, userInfo, token) -> {
            purchase.set(p);
            result.set(r);
        }, "payload-string");
        CarrierBillingActivity screen = startedScreen(host, RC_REQUEST, CarrierBillingActivity.class);
        type(screen, PHONE);
        TextView number = screen.findViewById(R.id.number_text);
        assertTrue(shown(screen), SdkTestSupport.await(() -> number.getText().length() > 0));
        type(screen, SdkTestSupport.control("GET", "sms?phone=" + PHONE));
        return screen;
    }

    private void returnResult(Activity screen, int requestCode) throws Exception {
        assertTrue(shown(screen), SdkTestSupport.await(screen::isFinishing));
        assertTrue(helper.handleActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
    }

    private Purchase buyArmed(Activity host) throws Exception {
        arm(SKU);
        AtomicReference<IabResult> result = new AtomicReference<>();
        AtomicReference<Purchase> purchase = new AtomicReference<>();
        CarrierBillingActivity screen = subscribe(host, result, purchase);
        ImageView status = screen.findViewById(R.id.retry_button);
        boolean paid = SdkTestSupport.await(() -> status.getDrawable() != null
                && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.zenvadex_ic_tick_large);
        assertTrue(shown(screen), paid);
        screen.findViewById(R.id.acceptLoading_button).performClick();
        returnResult(screen, RC_REQUEST);
        assertTrue(result.get().toString(), result.get().isSuccess());
        return purchase.get();
    }

    @Test
    public void setupAndInventorySayNotSubscribed() throws Exception {
        Inventory inventory = setupAndQuery();
        assertNotNull(inventory);
        assertNull(inventory.getPurchase(SKU));
    }

    @Test
    public void serviceAnswersOnlyTheAppItselfAsCaller() throws Exception {
        IInAppBillingService service = IInAppBillingService.Stub.asInterface(
                Robolectric.setupService(InAppBillingService2.class).onBind(new Intent()));
        assertEquals(0, service.isBillingSupported(3, app.getPackageName(), "subs"));
        assertEquals(3, service.isBillingSupported(3, "com.example.other", "subs"));
        assertNull(service.getBuyIntent(3, "com.example.other", SKU, "subs", "payload", false));
        // The app's package name from a caller whose uid is not the app's is refused as well.
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        assertNull(service.getPurchases(3, app.getPackageName(), "subs", null));
        assertNull(service.cancelSubscribe(3, app.getPackageName(), "token"));
    }

    @Test
    public void armedPurchaseThroughCarrierScreenIsOwned() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Purchase purchase = buyArmed(host);
        assertEquals(SKU, purchase.getSku());
        assertEquals(SKU, query().getPurchase(SKU).getSku());
    }

    @Test
    public void unarmedPurchaseStaysUnownedAndSaysWhy() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<IabResult> result = new AtomicReference<>();
        AtomicReference<Purchase> purchase = new AtomicReference<>();
        CarrierBillingActivity screen = subscribe(host, result, purchase);
        TextView error = screen.findViewById(R.id.error_text);
        assertTrue(SdkTestSupport.await(() -> error.getText().length() > 0));
        assertEquals(app.getString(R.string.invalid_inadequate_credit), error.getText().toString());

        // Back leaves the code for the number, and back again leaves the screen.
        assertTrue(SdkTestSupport.await(() -> {
            if (!screen.isFinishing()) screen.onBackPressed();
            return screen.isFinishing();
        }));
        returnResult(screen, RC_REQUEST);
        assertTrue(result.get().isFailure());
        assertNull(purchase.get());
        assertNull(query().getPurchase(SKU));
    }

    @Test
    public void cancelThroughCancelScreenEndsTheSubscription() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Purchase purchase = buyArmed(host);
        AtomicReference<IabResult> result = new AtomicReference<>();
        helper.launchCancelSubscribe(host, purchase, RC_CANCEL, result::set);
        CancelSubActivity screen = startedScreen(host, RC_CANCEL, CancelSubActivity.class);
        TextView product = screen.findViewById(R.id.product_text);
        assertTrue(shown(screen), SdkTestSupport.await(() -> product.getText().length() > 0));
        screen.findViewById(R.id.accept_button).performClick();

        returnResult(screen, RC_CANCEL);
        assertTrue(result.get().toString(), result.get().isSuccess());
        assertNull(query().getPurchase(SKU));
    }
}
