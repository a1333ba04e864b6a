/*
 * Checks the home grid. The titles of four gadgets named by the bundled data must appear in its
 * text. Every tile's icon view must eventually hold a drawable, which is polled because icons can
 * arrive after the grid is drawn.
 */
package ir.nordetro.civilservices.fragments.home;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.services.GadgetService;

import static ir.nordetro.civilservices.AppHost.*;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void theHomeTabShowsTheChosenGadgetsOfTheBundledData() throws Exception {
        MainActivity activity = mainView();

        String grid = screen(activity.findViewById(R.id.gadgets_list));
        // The default choice: prices, insurance enquiry, traffic fines and the pension calculator.
        for (String name : new String[]{"currency", "estelamBime", "khalafi", "retiered"})
            assertTrue(name + "\n" + grid, grid.contains(GadgetService.get(name).getTitle()));
        // each tile shows an icon: its own, or the one the data names
        ViewGroup tiles = activity.findViewById(R.id.gadgets_list);
        waitFor(() -> {
            for (int i = 0; i < tiles.getChildCount(); i++)
                if (((ImageView) tiles.getChildAt(i).findViewById(R.id.icon)).getDrawable() == null) return false;
            return true;
        });
    }
}
