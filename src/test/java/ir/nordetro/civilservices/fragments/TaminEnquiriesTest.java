/*
 * Drives the two enquiry screens reached from tiles on the services tab. Each test types the
 * national code, password and phone into the entry fragment, presses the enquiry button and then
 * reads whichever fragment is current. open starts a fresh main view and stores it in activity,
 * and send needs that activity to settle after its click, so open must run before send. A
 * successful enquiry is checked by the result fragment's type, its text fields and the row count
 * of its list. A refusal is checked by the latest toast and by the entry fragment still being the
 * one shown.
 */
package ir.nordetro.civilservices.fragments;

import static ir.nordetro.civilservices.fragments.Screens.tapTile;
import static ir.nordetro.civilservices.fragments.Screens.text;
import static ir.nordetro.civilservices.fragments.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.taminEstelamBime.FragmentTaminEstelamBimeEnter;
import ir.nordetro.civilservices.fragments.taminEstelamBime.FragmentTaminEstelamBimeResult;
import ir.nordetro.civilservices.fragments.taminInsurance.FragmentInsuranceEnter;
import ir.nordetro.civilservices.fragments.taminInsurance.FragmentTaminInsuranceResult;

/**
 * The social-security work history and the prescriptions enquiry, opened from the services tab's
 * tiles, against the stand-in service (national code 0012345679: two years of history, one
 * prescription in 1398), which the JVM's proxy setting puts at the service's fixed address.
 */
@RunWith(RobolectricTestRunner.class)
public class TaminEnquiriesTest {
    /**
     * The toast text expected when a required field is left empty; both enquiry screens are
     * checked against it.
     */
    private static final String REFUSED = "همه فیلد ها باید تکمیل شود";

    /**
     * Null until open runs; send settles this activity, so calling send first would fail.
     */
    private MainActivity activity;

    /**
     * Returns whatever Fragments reports as current after the tap, so callers check the type
     * themselves.
     */
    private Fragment open(String tile) throws Exception {
        activity = AppHost.mainView();
        tapTile(activity, R.id.navigation_services, tile);
        return Fragments.getFragment();
    }

    /**
     * Both entry screens share these three fields; passing an empty string leaves a field blank so
     * the form is refused.
     */
    private void fill(Fragment f, String code, String pass, String phone) {
        type(f, R.id.edt_code, code);
        type(f, R.id.edt_pass, pass);
        type(f, R.id.edt_phone, phone);
    }

    /**
     * Settling after the click lets the request and any fragment swap finish before the caller
     * reads the screen.
     */
    private void send(Fragment f) throws Exception {
        f.getView().findViewById(R.id.btn_estelam).performClick();
        AppHost.settle(activity);
    }

    /**
     * Counts the adapter's items rather than laid-out child views, so rows that are off-screen
     * still count; the layout must hold rv_items with an adapter set.
     */
    private static int rows(Fragment f) {
        return ((RecyclerView) f.getView().findViewById(R.id.rv_items)).getAdapter().getItemCount();
    }

    @Test
    public void workHistoryShowsThePersonAndOneRowPerYear() throws Exception {
        Fragment enter = open("استعلام بیمه");
        assertTrue(enter instanceof FragmentTaminEstelamBimeEnter);
        fill(enter, "0012345679", "secret1", "09121234567");
        send(enter);

        Fragment result = Fragments.getFragment();
        assertTrue(result instanceof FragmentTaminEstelamBimeResult);
        assertEquals("Sara Ahmadi", text(result, R.id.txt_user_name));
        assertEquals("0012345679", text(result, R.id.txt_code_value));
        assertEquals("520", text(result, R.id.txt_days_value));
        assertEquals(2, rows(result));
    }

    @Test
    public void workHistoryRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        Fragment enter = open("استعلام بیمه");
        fill(enter, "0012345679", "secret1", "");
        send(enter);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        // Compares identity, so it passes only if no new fragment replaced the refused form.
        assertTrue(Fragments.getFragment() == enter);

        // Refills all three fields with the phone present again, so the password is the only thing
        // wrong and the second toast is the authentication refusal.
        fill(enter, "0012345679", "wrong", "09121234567");
        send(enter);
        assertEquals("احراز هویت با موفقیت انجام نگرفت.", ShadowToast.getTextOfLatestToast());
        assertTrue(Fragments.getFragment() == enter);
    }

    @Test
    public void prescriptionsShowThePersonAndTheYearsPrescriptions() throws Exception {
        Fragment enter = open("سوابق بیمه");
        assertTrue(enter instanceof FragmentInsuranceEnter);
        fill(enter, "0012345679", "secret1", "09121234567");
        // The prescriptions form has an extra year field, and 1398 is the year with one
        // prescription, which matches the single row asserted below.
        type(enter, R.id.edt_year, "1398");
        send(enter);

        Fragment result = Fragments.getFragment();
        assertTrue(result instanceof FragmentTaminInsuranceResult);
        assertEquals("Sara Ahmadi", text(result, R.id.txt_user_name));
        // The insurance number shown differs from the national code typed, so this checks a value
        // the service returned.
        assertEquals("1402556677", text(result, R.id.txt_insurance_value));
        assertEquals(1, rows(result));
    }

    @Test
    public void prescriptionsRefuseAnEmptyYear() throws Exception {
        Fragment enter = open("سوابق بیمه");
        fill(enter, "0012345679", "secret1", "09121234567");
        // The year field is never typed, so the otherwise complete form must be refused with the
        // same toast the work-history screen uses.
        send(enter);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertTrue(Fragments.getFragment() == enter);
    }
}
