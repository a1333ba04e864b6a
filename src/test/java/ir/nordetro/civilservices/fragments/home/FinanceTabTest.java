/*
 * Checks the finance tab (home index 1) against the same price feed the app reads. Each entry
 * whose price is plain digits once commas are removed is converted as the app does. At least one
 * value divided by ten must appear, formatted with commas and Persian digits, and the undivided
 * rial value must never appear.
 */
package ir.nordetro.civilservices.fragments.home;

import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.helpers.Utility;

import static ir.nordetro.civilservices.AppHost.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FinanceTabTest {

    @Test
    public void theFinanceTabShowsThePriceServicesPricesInTomansInPersianDigits() throws Exception {
        MainActivity activity = mainView();
        Fragments.showHome(1);
        settle(activity);
        final RecyclerView prices = activity.findViewById(R.id.finance_head_tabview);
        waitFor(() -> prices.getAdapter() != null && prices.getAdapter().getItemCount() > 0);

        // The answer the app had: rial prices, shown as tomans.
        JSONObject current = new JSONObject(get("http://call.tgju.org/ajax.json")).getJSONObject("current");
        String shown = screen(prices);
        boolean anyShown = false;
        for (Iterator<String> keys = current.keys(); keys.hasNext(); ) {
            // Example: a p of "1,234,560" becomes "1234560"; divided by ten it is 123456 tomans,
            // shown as "123,456" in Persian digits. Integer division drops the last rial digit.
            String p = current.getJSONObject(keys.next()).getString("p").replace(",", "");
            // Prices that are not plain digits are skipped, so they neither count toward anyShown
            // nor take part in the rial check.
            if (!p.matches("\\d+"))
                continue;
            // Integer.parseInt throws NumberFormatException for prices above 2,147,483,647 rials,
            // which would fail the test.
            anyShown |= shown.contains(Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(p) / 10)));
            assertFalse(p, shown.contains(Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(p)))));
        }
        assertTrue(shown, anyShown);
    }
}
