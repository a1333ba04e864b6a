package ir.nordetro.civilservices.gadgets.simcardpricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.R;

/**
 * SIM-card price, opened as the home tile "usedsimpcardprice" opens it (SimCardActivity). Its price
 * comes from a page the WebView runs, which Robolectric does not run: these follow the code up to
 * the page load. The app is started first
 * (AppHost), as the tile starts the activity from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimCardPriceTest {

    private SimCardActivity enter(String number) throws Exception {
        AppHost.launch();
        SimCardActivity a = Robolectric.buildActivity(SimCardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.pinView)).setText(number);
        a.findViewById(R.id.send_button).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void numberIsSentToThePricingPage() throws Exception {
        SimCardActivity a = enter("09121234567");
        assertEquals("https://www.rondbaz.com/freesimcardpricing.aspx",
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void roundNumberIsPricedByAuctionWithNoRequest() throws Exception {
        SimCardActivity a = enter("09121111111");
        assertEquals("قیمت این سیمکارت مزایده ای می باشد", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
