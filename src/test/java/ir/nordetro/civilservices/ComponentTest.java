/*
 * Checks that Component.render turns a JSON list of modules into one child view per recognised
 * module, in list order, with each child's text view showing that module's own data. The app is
 * launched through AppHost so the activity and its inflater are real.
 */
package ir.nordetro.civilservices;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.nordetro.civilservices.helpers.Component;
import ir.nordetro.civilservices.helpers.Utility;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

    /** Modules that inflate into their parent each fill their own views; unknown modules are skipped. */
    @Test
    public void eachModuleFillsItsOwnViews() throws Exception {
        Activity activity = AppHost.launch();
        JSONArray views = new JSONArray("[{\"name\":\"title\",\"data\":{\"text\":\"one\"}},"
                + "{\"name\":\"nosuchmodule\",\"data\":{}},"
                + "{\"name\":\"title\",\"data\":{\"text\":\"two\"}}]");

        Utility.cleanTextViews();
        ViewGroup root = (ViewGroup) new Component(activity).render(activity.getLayoutInflater(), null, views);

        // The unknown module adds no child, so three entries yield two children, and because order
        // is kept the second "title" lands at index 1, not 2.
        assertEquals(2, root.getChildCount());
        assertEquals("one", text(root.getChildAt(0)));
        assertEquals("two", text(root.getChildAt(1)));
    }

    /**
     * Reads the R.id.text view inside one rendered child; each child has its own, so the two
     * lookups cannot see each other's text.
     */
    private static String text(View holder) {
        return ((TextView) holder.findViewById(R.id.text)).getText().toString();
    }
}
