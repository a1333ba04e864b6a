/*
 * Exercises the SDK's phone-number login with a one-time code under Robolectric, both through
 * UserManager directly and through LoginActivity, and checks the login service's package test.
 * Before each test, setUp resets the SDK and sends a reset through SdkTestSupport.control. It then
 * initializes Zenvadex and waits until a client token exists and the analytics event list is
 * empty. sendOtp sends the code for PHONE and installs the confirm listener. Tests then read the
 * issued code with a GET of "sms?phone=" and confirm it as it is or off by one. Callback outcomes
 * land in atomic fields that SdkTestSupport.await polls.
 */
package ir.zenvadex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import ir.nordetro.civilservices.StandIns;
import ir.zenvadex.ILoginService;
import ir.zenvadex.SdkTestSupport;
import ir.zenvadex.Zenvadex;
import ir.zenvadex.data.source.database.AnalyticDatabaseDataSource;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;
import ir.zenvadex.user.domain.model.UserInfo;
import ir.zenvadex.user.module.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The login screens run with the frame clock paused: view animations don't run, the steps'
 * timers do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {
    private static final String PHONE = "09121234567";

    private Application app;
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * JUnit builds a new LoginTest for each test method, so these start null every time; a
     * callback turns null into the outcome that await waits for.
     */
    private final AtomicReference<String> sendResult = new AtomicReference<>();
    private final AtomicReference<String> confirmResult = new AtomicReference<>();
    private final AtomicReference<UserInfo> confirmedUser = new AtomicReference<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        // Kept so tearDown can put it back, in case anything a test runs replaces the default
        // handler and it would otherwise carry into the next test.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Both resets come before Zenvadex.initialize, so initialization starts from reset state
        // rather than what an earlier test left.
        SdkTestSupport.resetSdk();
        SdkTestSupport.control("POST", "reset");
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.signPackage(app);
        Zenvadex.initialize(app);
        // await gives false if the condition never held, and assertTrue then fails setUp itself
        // rather than a later step.
        assertTrue(SdkTestSupport.await(() -> ClientLocalDataSource.getInstance(app).getClientToken() != null
                && AnalyticDatabaseDataSource.getInstance(app).getEvents().isEmpty()));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /** Sends the number as EnterNumFragment does, and returns the code the stand-in issued. */
    private UserManager sendOtp() throws Exception {
        UserManager userManager = UserManager.getInstance(app);
        userManager.setSendOTPCallbackListener(new UserManager.SendOTPCallbackListener() {
            @Override
            public void onTimerTick(int seconds) {
            }

            @Override
            public void onTimerEnd() {
            }

            @Override
            public void onSuccess() {
                sendResult.set("ok");
            }

            @Override
            public void onError(int error, String message) {
                // Code and message are joined as "code message", so a failed assertEquals shows
                // both, e.g. "1003 " followed by the text.
                sendResult.set(error + " " + message);
            }
        });
        userManager.sendOTP(PHONE);
        assertTrue(SdkTestSupport.await(() -> sendResult.get() != null));
        assertEquals("ok", sendResult.get());
        assertTrue(userManager.isTimerRunning());
        // Installed before returning, so the confirmOTP a test calls next reports into
        // confirmResult and confirmedUser.
        userManager.setConfirmOTPCallbackListener(new UserManager.ConfirmOTPCallbackListener() {
            @Override
            public void onSuccess(UserInfo userInfo, String userToken) {
                confirmedUser.set(userInfo);
                confirmResult.set(userToken);
            }

            @Override
            public void onError(int error, String message) {
                confirmResult.set(error + " " + message);
            }
        });
        return userManager;
    }

    @Test
    public void signInWithTheIssuedCode() throws Exception {
        UserManager userManager = sendOtp();
        assertFalse(userManager.isLogin());

        userManager.confirmOTP(SdkTestSupport.control("GET", "sms?phone=" + PHONE));

        assertTrue(SdkTestSupport.await(() -> confirmResult.get() != null));
        // The value doubles as the assertion message, so a failure shows what came back in place
        // of a token.
        assertTrue(confirmResult.get(), confirmResult.get().startsWith("Bearer "));
        // The number entered as 09121234567 is expected back with its leading 0 replaced by 98.
        assertEquals("989121234567", confirmedUser.get().getPhone_number());
        assertTrue(userManager.isLogin());
        UserLocalDataSource local = UserLocalDataSource.getInstance(app);
        // The stored token must equal the one the callback got, "Bearer " prefix included.
        assertEquals(confirmResult.get(), local.getUserToken());
        assertEquals("sara", local.getUserInfo().getUsername());
    }

    @Test
    public void aWrongCodeGivesTheErrorMessage() throws Exception {
        UserManager userManager = sendOtp();
        String code = SdkTestSupport.control("GET", "sms?phone=" + PHONE);
        // One more than the issued code, kept to four digits: 1234 gives "1235", and 9999 gives
        // 10000 % 10000 = 0, written "0000", so it never equals a four-digit code.
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);

        userManager.confirmOTP(wrong);

        assertTrue(SdkTestSupport.await(() -> confirmResult.get() != null));
        // Expects error 1003 with the SDK's own invalid-pin text, and no user handed to onSuccess.
        assertEquals("1003 " + app.getString(ir.zenvadex.R.string.zenvadex_httpResponse_invalid_otp_pin), confirmResult.get());
        assertNull(confirmedUser.get());
        assertFalse(userManager.isLogin());
    }

    @Test
    public void loginScreenWalksNumberCodeInfoAndReturnsTheUser() throws Exception {
        ShadowChoreographer.setPaused(true);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.number_edit)).setText(PHONE);
        activity.findViewById(R.id.accept_button).performClick();

        // findViewById gives null until the code step is on screen, so this waits for the number
        // step to have been accepted.
        assertTrue(SdkTestSupport.await(() -> activity.findViewById(R.id.code_edit) != null));
        ((EditText) activity.findViewById(R.id.code_edit)).setText(SdkTestSupport.control("GET", "sms?phone=" + PHONE));
        activity.findViewById(R.id.accept_button).performClick();

        assertTrue(SdkTestSupport.await(activity::isFinishing));
        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        String token = result.getResultIntent().getStringExtra("INTENT_USER_TOKEN");
        // The result extra carries the bare token, while the stored one has "Bearer " in front.
        assertEquals("Bearer " + token, UserLocalDataSource.getInstance(app).getUserToken());
        assertTrue(result.getResultIntent().getStringExtra("INTENT_USER_INFO").contains("\"username\":\"sara\""));
    }

    @Test
    public void numberStepRejectsAnInvalidNumber() throws Exception {
        ShadowChoreographer.setPaused(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText number = activity.findViewById(R.id.number_edit);
        View accept = activity.findViewById(R.id.accept_button);

        number.setText("09121234567");
        // Accept follows the text: the number starting 09 enables it, 08123456789 disables it
        // again.
        assertTrue(accept.isEnabled());
        number.setText("08123456789");
        assertFalse(accept.isEnabled());
    }

    @Test
    public void loginServiceAnswersTheAppsOwnPackageOnly() throws Exception {
        // The service is created directly and onBind called with an empty Intent, so no
        // bindService call is made.
        IBinder binder = Robolectric.buildService(LoginService2.class).create().get().onBind(new Intent());
        ILoginService service = ILoginService.Stub.asInterface(binder);

        // The first argument is 1 in both calls; only the package name changes the answer from 0
        // to 3.
        assertEquals(0, service.isLoginSupported(1, app.getPackageName()));
        assertEquals(3, service.isLoginSupported(1, "com.example.other"));
        // Nobody has logged in since setUp, so isLogin reports false.
        assertFalse(service.isLogin(1, app.getPackageName()));
    }
}
