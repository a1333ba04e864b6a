/*
 * Fills the bill-payment form on home tab 3 and checks both outcomes. With both ids filled in, the
 * browser fragment loads a payment URL, and that URL's page contains "Payment". With the payment
 * id missing, that field carries the invalid_input error and no browser fragment opens.
 */
package ir.nordetro.civilservices.fragments.home;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.WebBrowseFragment;

import static ir.nordetro.civilservices.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobileTabTest {

    @Test
    public void aBillPaymentOpensThePaymentPageThePaymentServiceAnswered() throws Exception {
        MainActivity activity = mainView();
        Fragments.showHome(3);
        settle(activity);
        ((EditText) activity.findViewById(R.id.bill_id)).setText("870253192");
        ((EditText) activity.findViewById(R.id.payment_id)).setText("50050355");
        ((EditText) activity.findViewById(R.id.mobile_or_email)).setText("09121234567");

        // The submit button in this layout has the same id, estelamkhalafiBtn, as the fines button
        // on the car tab.
        activity.findViewById(R.id.estelamkhalafiBtn).performClick();
        waitFor(() -> Fragments.getFragment() instanceof WebBrowseFragment);
        // The extra settle after the fragment switch lets the web view receive its URL before the
        // URL is read.
        settle(activity);

        WebView web = Fragments.getFragment().getView().findViewById(R.id.webview_trafficplan);
        // Robolectric's WebView shadow records the last URL loaded without rendering the page.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://chr724.ir/pay/"));
        // Fetching the URL directly checks that the address the service returned serves a page,
        // not just that a URL was formed.
        assertTrue(get(url).contains("Payment"));
    }

    @Test
    public void aBillWithoutItsPaymentIdIsNotSent() throws Exception {
        MainActivity activity = mainView();
        Fragments.showHome(3);
        settle(activity);
        ((EditText) activity.findViewById(R.id.bill_id)).setText("870253192");
        ((EditText) activity.findViewById(R.id.mobile_or_email)).setText("09121234567");

        activity.findViewById(R.id.estelamkhalafiBtn).performClick();
        settle(activity);

        // The refusal is an error set on the payment field, not a toast, so it is read through
        // TextView.getError.
        assertEquals(activity.getString(R.string.invalid_input), ((TextView) activity.findViewById(R.id.payment_id)).getError().toString());
        assertFalse(Fragments.getFragment() instanceof WebBrowseFragment);
    }
}
