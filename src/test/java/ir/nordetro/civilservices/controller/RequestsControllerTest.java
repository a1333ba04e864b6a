/*
 * Exercises RequestsController and ConnectionManager with real calls to local servers started once
 * per class by StandIns.start. Each request's listener appends its Response to a list, and await
 * pumps the main looper until that list fills. The rupee rate fetched first is stored in
 * CurrencyUtil.RUPEE_COST, and the phone prices checked afterwards are that rate times a base
 * price.
 */
package ir.nordetro.civilservices.controller;

import android.os.Looper;

import com.eldedex.android.utildroid.UtildroidApplication;

import ir.nordetro.civilservices.StandIns;
import ir.nordetro.civilservices.connection.ConnectionManager;
import ir.nordetro.civilservices.model.Mobile;
import ir.nordetro.civilservices.model.Response;
import ir.nordetro.civilservices.util.CurrencyUtil;
import ir.nordetro.civilservices.util.JSONParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Against the app server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtildroidApplication.class)
public class RequestsControllerTest {

    /**
     * The requests need the servers up, so they are started before any test.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /** Waits for the answer, which ConnectionManager hands over on the main thread. */
    private static Response await(final List<Response> box) throws InterruptedException {
        // Polls at most 100 times with 100 ms sleeps, about ten seconds. Each round idles the main
        // looper so the posted callback can run. If nothing arrives, box.get(0) throws
        // IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 100 && box.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return box.get(0);
    }

    /**
     * Adapts a list to the response listener, so await can detect the answer by the list growing.
     */
    private static ConnectionManager.IResponseListener into(final List<Response> box) {
        return new ConnectionManager.IResponseListener() {
            @Override
            public void onResponse(Response response) {
                box.add(response);
            }
        };
    }

    /**
     * Builds a phone report in which every part works except the front camera when frontCamera is
     * false. Storage and age are passed as the strings "null" and "0".
     */
    private static Mobile galaxyS9(boolean frontCamera) {
        return new Mobile.Builder().setMake("Samsung").setModel("Galaxy S9").setStorage("null")
                .setAge("0").setFrontCamera(frontCamera).setBackCamera(true).setWifiGPS(true)
                .setSpeakers(true).setBluetooth(true).setBattery(true).setButtons(true)
                .setTouch(true).setTorch(true).setCharging(true).setVibration(true)
                .setTorchAcc(true).setBackButton(true).setHomeButton(true).setPowerButton(true)
                .build();
    }

    @Test
    public void theRupeeRatePricesAUsedPhoneLessItsFaultyParts() throws Exception {
        List<Response> rupee = new ArrayList<>();
        RequestsController.getInstance().loadRupee(into(rupee));
        // RUPEE_COST is static and must be set before the price calls, whose results are checked
        // against multiples of 480.
        CurrencyUtil.RUPEE_COST = JSONParser.parseRupee(await(rupee).getBody());
        assertEquals(480, CurrencyUtil.RUPEE_COST);

        List<Response> sound = new ArrayList<>();
        RequestsController.getInstance().loadMobilePrice(galaxyS9(true), into(sound));
        // A fully working phone prices at 18000 * 480 = 8640000.
        assertEquals(String.valueOf(18000 * 480), JSONParser.parseMobilePrice(await(sound).getBody()));

        List<Response> faulty = new ArrayList<>();
        RequestsController.getInstance().loadMobilePrice(galaxyS9(false), into(faulty));
        // Without the front camera the base drops to 16200, which is 10% less, so the price is
        // 16200 * 480 = 7776000.
        assertEquals(String.valueOf(16200 * 480), JSONParser.parseMobilePrice(await(faulty).getBody()));
    }

    @Test
    public void aModelListIsAskedForByMake() throws Exception {
        List<Response> models = new ArrayList<>();
        RequestsController.getInstance().loadModels("Samsung", into(models));
        // The make is sent as the query, and the answer lists two models for it.
        assertEquals(2, JSONParser.parseModels(await(models).getBody()).size());
    }

    @Test
    public void aFailedCallStillAnswersWithAnEmptyBody() throws Exception {
        List<Response> box = new ArrayList<>();
        ir.nordetro.civilservices.model.Request request = new ir.nordetro.civilservices.model.Request();
        // This host cannot be reached, yet ConnectionManager still calls the callback, with a null
        // body. So await returns instead of timing out.
        request.setUrl("https://unknown-host.example/");
        request.setCallback(into(box));
        ConnectionManager.getInstance().sendRequest(request);
        assertNull(await(box).getBody());
    }
}
