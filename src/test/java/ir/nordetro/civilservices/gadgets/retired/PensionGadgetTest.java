/*
 * Checks the retirement pension calculator under Robolectric. Each test launches the app, builds
 * CalculateRetiredIncomeActivity, types two base amounts and a number of years, presses calculate
 * and reads the result. The result is written onto the calculate button itself. Ten years also
 * fills a second view with a projection to thirty years, thirty years scales the average by 30/24,
 * and fewer than ten years shows only the first policy text.
 */
package ir.nordetro.civilservices.gadgets.retired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.R;

/**
 * Retirement pension, opened as the home tile "retiered" opens it (CalculateRetiredIncomeActivity).
 * The app is started first (AppHost), as the tile starts the activity from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PensionGadgetTest {

    private CalculateRetiredIncomeActivity open() throws Exception {
        AppHost.launch();
        return Robolectric.buildActivity(CalculateRetiredIncomeActivity.class).setup().get();
    }

    private void enter(CalculateRetiredIncomeActivity a, String base1, String base2, String years) {
        ((EditText) a.findViewById(R.id.edt1)).setText(base1);
        ((EditText) a.findViewById(R.id.edt2)).setText(base2);
        ((EditText) a.findViewById(R.id.edt3)).setText(years);
        a.findViewById(R.id.calculateBtn).performClick();
        // Drains the main looper so anything the click handler posted is shown before the
        // assertions run.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pensionForTenYearsWithItsProjectionToThirty() throws Exception {
        CalculateRetiredIncomeActivity a = open();
        enter(a, "30000000", "30000000", "10");
        // average 30,000,000 x 10 / 30
        assertTrue(((TextView) a.findViewById(R.id.calculateBtn)).getText().toString().startsWith("10,000,000"));
        // 10% a year for 20 and 19 years, averaged, x 30 / 24: above the int range before the mend
        TextView full = a.findViewById(R.id.calculated_full);
        // The projection view is only made visible for this length of service.
        assertEquals(View.VISIBLE, full.getVisibility());
        assertTrue(full.getText().toString().startsWith("240,813,917"));
    }

    @Test
    public void thirtyYearsGiveTheAverageScaledByThirtyOverTwentyFour() throws Exception {
        CalculateRetiredIncomeActivity a = open();
        enter(a, "10000000", "12000000", "30");
        // Average (10,000,000 + 12,000,000) / 2 = 11,000,000, then x 30 / 24 = 13,750,000; only
        // the leading digits are compared.
        assertTrue(((TextView) a.findViewById(R.id.calculateBtn)).getText().toString().startsWith("13,750,000"));
    }

    @Test
    public void fewerThanTenYearsOnlyShowTheFirstPolicy() throws Exception {
        CalculateRetiredIncomeActivity a = open();
        enter(a, "10000000", "12000000", "5");
        TextView policy = a.findViewById(R.id.policy);
        assertEquals(View.VISIBLE, policy.getVisibility());
        // The shown text must be exactly the first policy string.
        assertEquals(a.getString(R.string.retired_policy1), policy.getText().toString());
        // The first input is still enabled, so the form can be changed after the short-service
        // result.
        assertTrue(a.findViewById(R.id.edt1).isEnabled());
    }
}
