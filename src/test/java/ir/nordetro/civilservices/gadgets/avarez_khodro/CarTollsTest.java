package ir.nordetro.civilservices.gadgets.avarez_khodro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.R;

/**
 * Car tolls, opened as the home tile "avarezkhodro" opens it (activity avarezkhodro), in the app
 * that AppHost started.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTollsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.launch();
    }

    @Test
    public void plateWithNoMobileNumberIsNotQueried() throws Exception {
        avarezkhodro a = Robolectric.buildActivity(avarezkhodro.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.plaque1_text1)).setText("12");
        ((EditText) a.findViewById(R.id.plaque1_text2)).setText("ب");
        ((EditText) a.findViewById(R.id.plaque1_text3)).setText("345");
        ((EditText) a.findViewById(R.id.plaque2_text)).setText("67");
        a.findViewById(R.id.estelamavarezBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("شماره موبایل الزامی است", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.loadinggif).getVisibility());
    }
}
