package ir.nordetro.civilservices.gadgets.mobilepricing;

import static ir.nordetro.civilservices.AppHost.waitForDue;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import com.squareup.picasso.PicassoProvider;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.mobilepricing.fragment.OtherDevicesFragment;
import ir.nordetro.civilservices.util.CurrencyUtil;
import ir.nordetro.civilservices.util.TextUtil;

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

    @Test
    public void chosenPhoneIsPricedInRials() throws Exception {
        CurrencyUtil.RUPEE_COST = 500;
        MobileActivity a = Robolectric.buildActivity(MobileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.change_device).performClick();
        ShadowLooper.idleMainLooper();
        Spinner brand = a.findViewById(R.id.brand), model = a.findViewById(R.id.model);
        waitForDue(10, () -> brand.getAdapter() != null && model.getAdapter() != null);
        // position 0 stands for no choice; the served makes follow it
        assertEquals("Samsung", brand.getAdapter().getItem(1));
        brand.setSelection(1);
        waitForDue(10, () -> model.getAdapter().getCount() > 0 && "Galaxy S9".equals(model.getAdapter().getItem(0)));
        a.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.check_price).performClick();
        TextView price = a.findViewById(R.id.price);
        waitForDue(10, () -> price.getText().toString().equals(TextUtil.getRialPrice(String.valueOf(18000 * 500))));

        // the body row (12) marked faulty: a "fair" condition, priced as one faulty part
        a.findViewById(R.id.report_problems).performClick();
        ViewGroup rows = (ViewGroup) ((ScrollView) a.findViewById(R.id.report_list)).getChildAt(0);
        ((ViewGroup) rows.getChildAt(12)).getChildAt(2).performClick();
        a.findViewById(R.id.check_price).performClick();
        waitForDue(10, () -> price.getText().toString().equals(TextUtil.getRialPrice(String.valueOf(16200 * 500))));
    }
}
