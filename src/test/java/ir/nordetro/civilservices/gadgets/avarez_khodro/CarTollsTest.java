/*
 * Drives the car-toll activity under Robolectric inside an app that setUp has launched before each
 * test. One test fills the mobile number and the four plate fields and presses the inquiry button.
 * It then waits for the result list to hold three rows and lays the list out so its first row
 * exists, then checks that row's price text. The other test leaves the mobile number empty and
 * checks that a toast appears and the loading view stays gone.
 */
package ir.nordetro.civilservices.gadgets.avarez_khodro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;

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

    /**
     * Checks the condition up to 200 times, sleeping 50 ms and draining the main looper each round
     * so work posted back to the main thread gets to run. After about 10 seconds without success,
     * the final assertTrue fails the test instead of letting it hang.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @Test
    public void tollsOfAPlateAreListed() throws Exception {
        avarezkhodro a = Robolectric.buildActivity(avarezkhodro.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.phoneEdittext)).setText("09121234567");
        ((EditText) a.findViewById(R.id.plaque1_text1)).setText("12");
        ((EditText) a.findViewById(R.id.plaque1_text2)).setText("ب");
        ((EditText) a.findViewById(R.id.plaque1_text3)).setText("345");
        ((EditText) a.findViewById(R.id.plaque2_text)).setText("67");
        a.findViewById(R.id.estelamavarezBtn).performClick();
        RecyclerView list = a.findViewById(R.id.reskhalafi);
        // Waits for exactly three rows, so any other count keeps polling until the wait runs out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.resultplace).getVisibility());
        // the first toll, 12,000 tomans, shown in rials
        list.measure(0, 0);
        // Together with the measure call, this gives the RecyclerView a size so it creates its
        // rows; without both, getChildAt(0) would return null.
        list.layout(0, 0, 1080, 1920);
        // The expected text is "120000" after Utility.decimalToArabic, followed by two spaces and
        // the currency word, so any change to the row's digit conversion or spacing fails this
        // check.
        assertEquals(Utility.decimalToArabic("120000") + "  ریال",
                ((TextView) list.getChildAt(0).findViewById(R.id.pricer)).getText().toString());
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
        // The validation message is a toast posted to the main looper, so the looper is drained
        // before reading the latest toast.
        ShadowLooper.idleMainLooper();
        assertEquals("شماره موبایل الزامی است", ShadowToast.getTextOfLatestToast());
        // The loading view still being GONE shows that the click stopped before any request began.
        assertEquals(View.GONE, a.findViewById(R.id.loadinggif).getVisibility());
    }
}
