/*
 * Each test starts on the public bill screen reached in setUp, clicks a button and inspects the
 * next intent Robolectric recorded. The two buttons send the same typed bill id to different
 * numbers in different body layouts. With an empty field neither button starts anything.
 */
package ir.nordetro.civilservices.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.purchase.Purchase;

/**
 * The electricity-bill tile of a user past the third session, not subscribed: the first tap shows
 * the interstitial, the next opens the public bill, whose buttons open the SMS composer.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicBillFragmentTest {
    private MainActivity activity;
    private Fragment bill;

    /**
     * The SESSION value is written with commit, which stores it synchronously, before mainView
     * launches the app so the launch reads it. The loop after the fragment check drains the
     * activities started so far, so click() sees only the button's own intent.
     */
    @Before
    public void setUp() throws Exception {
        // three sessions before this one
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putInt("SESSION", 3).commit();
        activity = AppHost.mainView();
        Purchase.getInstance().setOnetimeactive(""); // as in a new process
        assertFalse(Purchase.getInstance().isSubscribed());

        Screens.tapTile(activity, R.id.navigation_services, "قبض برق");
        // The same tile is tapped twice because the first tap does not open the bill screen.
        assertFalse("the interstitial comes first", Fragments.getFragment() instanceof PublicBillFragment);
        Screens.tapTile(activity, R.id.navigation_services, "قبض برق");
        bill = Fragments.getFragment();
        assertTrue(bill instanceof PublicBillFragment);
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the start's permission request
    }

    /**
     * Returns the next activity Robolectric recorded as started, or null if the click started
     * none.
     */
    private Intent click(int button) {
        bill.getView().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void billIdGoesToTheComposerInEachButtonsForm() {
        Screens.type(bill, R.id.barcode_field, "12345");

        // For the id "12345" the SMS button sends the id after "*1*", and the paper button sends
        // it before "*1", each to its own number.
        Intent sms = click(R.id.btn_sms);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("20001521", sms.getStringExtra("address"));
        assertEquals("*1*12345", sms.getStringExtra("sms_body"));

        Intent paper = click(R.id.btn_paper);
        assertEquals("10001521", paper.getStringExtra("address"));
        assertEquals("12345*1", paper.getStringExtra("sms_body"));
    }

    @Test
    public void emptyBillIdOpensNothing() {
        // Null means neither button started an activity while the id field was empty.
        assertNull(click(R.id.btn_sms));
        assertNull(click(R.id.btn_paper));
    }
}
