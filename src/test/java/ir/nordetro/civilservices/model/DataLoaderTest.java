/*
 * Checks DataLoader against its bundled data under Robolectric. One test runs init on a single
 * worker thread, reads the linked objects back from the in-memory services, then polls the
 * database until its gadget rows catch up. The other test resolves each drawer entry to a static
 * Fragments method by reflection. Every database call goes through the shared worker, and the main
 * looper is idled between polls so its queued work can run.
 */
package ir.nordetro.civilservices.model;

import android.os.Looper;

import com.eldedex.android.utildroid.UtildroidApplication;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.services.CategoryService;
import ir.nordetro.civilservices.services.GadgetService;
import ir.nordetro.civilservices.services.ItemService;
import ir.nordetro.civilservices.services.MenuService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moves to src/test/java once the app compiles. The database refuses the main thread, so init and
 * every query run on a worker, as MainActivity does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtildroidApplication.class)
public class DataLoaderTest {

    /**
     * Gadget names that GadgetService must hold after init; each is looked up by name, so a gadget
     * renamed or added in the bundled data needs a matching entry here.
     */
    private static final String[] ROUTED_GADGETS = {"usedsimpcardprice", "vamoaghsat",
            "usedphoneprice", "abohava", "avarezkhodro", "aloodagi", "retiered", "estelamBime",
            "insbimeestelam", "electricity_bill", "check_reminder"};

    /**
     * One thread, so jobs from onWorker run one at a time in the order they were submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Blocks the test thread until the job ends and returns its value; an exception thrown inside
     * the job comes out of get() wrapped in an ExecutionException.
     */
    private <T> T onWorker(Callable<T> job) throws Exception {
        return worker.submit(job).get();
    }

    @Test
    public void initOnTheBundledDataFillsTheDatabaseAndTheServices() throws Exception {
        // Runs before the activity is built, so init below does not start from a loader left by an
        // earlier test.
        DataLoader.onDestroy();
        // buildActivity(...).get() gives an activity whose lifecycle has not run, which is enough
        // to serve as the context passed to init.
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
        // Returning null makes the lambda a Callable, so the same helper serves both jobs without
        // a result and queries with one.
        onWorker(() -> {
            DataLoader.getInstance().init(MainActivity.instance);
            return null;
        });
        assertTrue(DataLoader.getInstance().isDataPrepared());

        // The bundled data links c1, m1 and i1. The checks below cover both directions of each
        // link and use assertSame, so the services must hand out one shared object per id.
        Category bills = CategoryService.get("c1");
        Menu electricity = MenuService.get("m1");
        Item payByPhone = ItemService.get("i1");
        assertEquals(0xFF1E88E5, bills.getColor());
        assertSame(bills, electricity.getCategory());
        assertTrue(bills.getMenus().contains(electricity));
        assertSame(electricity, payByPhone.getMenu());
        assertTrue(electricity.getItems().contains(payByPhone));
        assertTrue(payByPhone.hasUSSD());
        // The item's view is a JSON array whose first entry names the title field.
        assertEquals("title", payByPhone.getView().getJSONObject(0).getString("name"));
        for (String name : ROUTED_GADGETS) assertNotNull(name, GadgetService.get(name));
        // Walks currency, then keys, then gold; any missing level throws JSONException and fails
        // the test before has() runs.
        assertTrue(GadgetService.get("currency").getDataObject().getJSONObject("keys")
                .getJSONObject("gold").has("sekee"));

        // insertData writes on an AsyncTask of its own.
        for (int i = 0; i < 100 && gadgetsInDb() < GadgetService.getAll().size(); i++) {
            // Each pass runs the main looper's queued work and then waits 100 ms; after at most
            // 100 passes, about 10 s, the assertion below reports any shortfall.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(GadgetService.getAll().size(), gadgetsInDb());
        // The bundled data must give 3 categories, 4 menus and at least 5 items; each query goes
        // through the worker, like init does.
        assertEquals(3, (int) onWorker(() -> DataLoader.getInstance().getDB().categoryDao().getAll().size()));
        assertEquals(4, (int) onWorker(() -> DataLoader.getInstance().getDB().menuDao().getAll().size()));
        assertTrue(onWorker(() -> DataLoader.getInstance().getDB().itemDao().getAll().size()) >= 5);
    }

    @Test
    public void everyDrawerEntryOpensAPublicZeroArgumentScreen() throws Exception {
        // This test calls no init; only the activity is set before the drawer is read.
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
        JSONArray drawer = DataLoader.getInstance().getDrawer();
        assertEquals(6, drawer.length());
        for (int i = 0; i < drawer.length(); i++) {
            JSONObject data = drawer.getJSONObject(i).getJSONObject("data");
            // on_click is appended to "show", so an on_click of "X" needs Fragments.showX();
            // getMethod finds only public methods taking no arguments and throws
            // NoSuchMethodException for anything else.
            Method show = Fragments.class.getMethod("show" + data.getString("on_click"));
            assertTrue(show.getName(), Modifier.isStatic(show.getModifiers()));
            // getInt throws if icon is missing or cannot be read as an int, so this call alone
            // checks that every entry has an icon.
            data.getInt("icon");
        }
    }

    /**
     * Counts gadget rows on the worker; the polling loop calls it until the count matches the
     * in-memory gadget count.
     */
    private int gadgetsInDb() throws Exception {
        return onWorker(() -> DataLoader.getInstance().getDB().gadgetDao().getAll().size());
    }
}
