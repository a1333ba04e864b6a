/*
 * Runs the SDK's start-up against the local servers that StandIns starts once per class. Before
 * each test, the SDK's static singletons are cleared, the server state is reset and the package is
 * signed, so every test starts as a new process would. The default uncaught-exception handler is
 * saved and later restored, because initialize replaces it. One test checks that init uploads its
 * event and stores a bearer token and a UUID; the other checks how a refused client-access call is
 * reported.
 */
package ir.zenvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ir.nordetro.civilservices.StandIns;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.data.source.database.AnalyticDatabaseDataSource;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.module.analytic.ZenvadexUncaughtExHandler;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvadexTest {
    private Application app;
    /**
     * Handler in place before the test; tearDown restores it so the SDK's handler does not carry
     * over into later tests in the same JVM.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        SdkTestSupport.resetSdk();
        // Resets the server's state, so what it reports, such as its event count, reflects this
        // test alone.
        SdkTestSupport.control("POST", "reset");
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.signPackage(app);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Test
    public void initializeRecordsTheInitEventAndUploadsIt() throws Exception {
        Zenvadex.initialize(app);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ZenvadexUncaughtExHandler);

        final ClientLocalDataSource client = ClientLocalDataSource.getInstance(app);
        final AnalyticDatabaseDataSource events = AnalyticDatabaseDataSource.getInstance(app);
        // Waits until the server has received an event and the local event store is empty, that
        // is, the event was both sent and cleared locally; await gives up after 20 s and returns
        // false.
        assertTrue(SdkTestSupport.await(() -> SdkTestSupport.eventsReceived() >= 1 && events.getEvents().isEmpty()));
        assertTrue(client.getClientToken().startsWith("Bearer "));
        assertNotNull(client.getUUID());
    }

    @Test
    public void refusedClientAccessGivesTheMappedMessage() throws Exception {
        Zenvadex.initialize(app);
        final ClientLocalDataSource client = ClientLocalDataSource.getInstance(app);
        // Waits for start-up to finish its own client access and upload, so those calls cannot
        // overlap the refused check below.
        assertTrue(SdkTestSupport.await(() -> ClientLocalDataSource.getInstance(app).getClientToken() != null
                && AnalyticDatabaseDataSource.getInstance(app).getEvents().isEmpty()));
        // With no stored token and an empty API key, the test expects the check below to fail with
        // code 1006 and to leave the token null.
        client.setClientToken(null);
        ir.zenvadex.Config.getInstance().setAPIKey("");

        // Set from the callback and read by the polling test thread; AtomicReference makes the
        // value visible across the two threads.
        final AtomicReference<CheckClientAccess.ResponseError> error = new AtomicReference<>();
        Injection.provideUseCaseHandler().execute(Injection.provideCheckClientAccess(app), new CheckClientAccess.RequestValues(),
                new UseCase.UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
                    @Override
                    public void onSuccess(CheckClientAccess.ResponseValue response) {
                    }

                    @Override
                    public void onError(CheckClientAccess.ResponseError e) {
                        error.set(e);
                    }
                });

        assertTrue(SdkTestSupport.await(() -> error.get() != null));
        assertEquals(1006, error.get().getCode());
        // The message must be the text of the string resource, resolved through the app, not a raw
        // server message.
        assertEquals(app.getString(R.string.zenvadex_httpResponse_invalid_authorization_parameters), error.get().getMessage());
        assertEquals(null, client.getClientToken());
    }
}
