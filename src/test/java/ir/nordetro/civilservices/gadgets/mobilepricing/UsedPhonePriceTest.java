package ir.nordetro.civilservices.gadgets.mobilepricing;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import com.squareup.picasso.PicassoProvider;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.mobilepricing.fragment.OtherDevicesFragment;
import ir.nordetro.civilservices.util.CurrencyUtil;

/**
 * Used-phone price, opened as the home tile "usedphoneprice" opens it (MobileActivity, once the
 * rupee rate is known), priced by the app server's stand-in. The app is started first
 * (AppHost), as the tile starts the activity from it.
 */
@RunWith(RobolectricTestRunner.class)
public class UsedPhonePriceTest {

    @Before
    public void setUp() throws Exception {
        AppHost.launch();
        // the provider Picasso's manifest adds, which Robolectric does not create
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.call());
    }

    @Test
    public void chosenPhoneIsPricedInRials() throws Exception {
        CurrencyUtil.RUPEE_COST = 500;
        MobileActivity a = Robolectric.buildActivity(MobileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        a.confirmMobile("Samsung", "Galaxy S9");
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.check_price).performClick();
        TextView price = a.findViewById(R.id.price);
        waitFor(() -> price.getText().toString().contains("ریال"));
    }
}
