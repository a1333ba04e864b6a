package ir.nordetro.civilservices.services;

import android.os.Looper;

import com.eldedex.android.utildroid.Cache;
import com.eldedex.android.utildroid.UtildroidApplication;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.StandIns;
import ir.nordetro.civilservices.model.Category;
import ir.nordetro.civilservices.model.DataLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moves to src/test/java once the app compiles; needs the app server's stand-in (branch stubs).
 * The bundled data ends at "20190101"; on "20190315" the stand-in moved category c2 first, added
 * item i6 to its menu m3 and marked the khalafi gadget new.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtildroidApplication.class)
public class DataServiceDeltaTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static <T> T onWorker(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    private static Category storedC2() throws Exception {
        return onWorker(() -> {
            for (Category c : DataLoader.getInstance().getDB().categoryDao().getAll()) {
                if (c.getId().equals("c2")) return c;
            }
            return null;
        });
    }

    @Test
    public void aDeltaFromTheAppServerIsAppliedStoredAndKeepsTheOtherGadgets() throws Exception {
        DataLoader.onDestroy();
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
        // Seeds from the bundled data, then asks the app server for what changed since its time.
        onWorker(() -> {
            DataLoader.getInstance().init(MainActivity.instance);
            return null;
        });
        int gadgets = GadgetService.getAll().size();

        for (int i = 0; i < 200 && (storedC2() == null || storedC2().getOrdering() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertEquals("20190315", Cache.get("KEY_LAST_UPDATE_TIME", ""));
        assertEquals(1, CategoryService.get("c2").getOrdering());
        assertEquals(1, storedC2().getOrdering());
        assertEquals("m3", ItemService.get("i6").getMenuId());
        assertTrue(GadgetService.get("khalafi").isNew());
        // The delta carried one gadget; the table still holds every one.
        assertEquals(gadgets, (int) onWorker(() -> DataLoader.getInstance().getDB().gadgetDao().getAll().size()));
    }
}
