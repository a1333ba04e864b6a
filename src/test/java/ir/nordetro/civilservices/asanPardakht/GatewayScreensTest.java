package ir.nordetro.civilservices.asanPardakht;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.AssanPardakhtIgpShop;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.Screens;
import ir.zenvadex.SdkTestSupport;
import ir.zenvadex.user.UserManager;

/**
 * The bank-gateway screens as the drawer's entries open them: the intro, whose skip leads to the
 * number entry, and the number entry signing in with the code the SDK server texts (a wrong one refused).
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayScreensTest {

    @Test
    public void buyEntryShowsTheIntroWhoseSkipAsksForTheNumber() throws Exception {
        MainActivity activity = AppHost.mainView();
        Screens.tapDrawer(activity, "خرید اشتراک");
        Fragment intro = Fragments.getFragment();
        assertTrue(intro instanceof IntroFragment);

        intro.getView().findViewById(R.id.textViewSkip).performClick();
        AppHost.settle(activity);
        assertTrue(Fragments.getFragment() instanceof EnterNumFragment);
    }

    @Test
    public void numberEntryRefusesAWrongCodeThenSignsInAndOpensTheShop() throws Exception {
        MainActivity activity = AppHost.mainView();
        Screens.tapDrawer(activity, "ثبت شماره همراه");
        Fragment enter = Fragments.getFragment();
        assertTrue(enter instanceof EnterNumFragment);

        Screens.type(enter, R.id.edt_number, "09121234567");
        enter.getView().findViewById(R.id.btn_enter).performClick();
        AppHost.settle(activity);
        String[] code = new String[1];
        assertTrue("no code was texted", SdkTestSupport.await(() -> (code[0] = SdkTestSupport.control("GET", "sms?phone=09121234567")) != null));

        Screens.type(enter, R.id.edt_otp, String.format("%04d", (Integer.parseInt(code[0]) + 1) % 10000));
        enter.getView().findViewById(R.id.btn_enter).performClick();
        assertTrue(toastShown("مشکلی رخ داده دوباره تلاش کنید"));
        assertFalse(UserManager.getInstance(activity).isLogin());

        Screens.type(enter, R.id.edt_otp, code[0]);
        enter.getView().findViewById(R.id.btn_enter).performClick();
        assertTrue(toastShown("با موفقیت عضو شدید"));
        AppHost.settle(activity);
        assertTrue(UserManager.getInstance(activity).isLogin());
        assertTrue(Fragments.getFragment() instanceof AssanPardakhtIgpShop);
    }

    /** Runs the main looper's clock until the toast shows (the answer comes from the SDK's server), at most 20 s. */
    private static boolean toastShown(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return text.equals(ShadowToast.getTextOfLatestToast());
    }
}
