/*
 * Opens the FAQ screen from its bottom-navigation icon and compares its list with the categories
 * CategoryService reports as published, first by item count and then by the first title appearing
 * in the rendered text.
 */
package ir.nordetro.civilservices.fragments.faq;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.model.Category;
import ir.nordetro.civilservices.services.CategoryService;

import static ir.nordetro.civilservices.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void theFaqIconListsThePublishedCategories() throws Exception {
        MainActivity activity = mainView();

        activity.findViewById(R.id.navigation_faq).performClick();
        settle(activity);

        assertTrue(Fragments.getFragment() instanceof FaqFragment);
        // The expected titles come from the same service the screen reads, and unpublished
        // categories are left out, so the count matches only if the screen filters the same way.
        List<String> published = new ArrayList<>();
        for (Category c : CategoryService.getAll())
            if (c.isPublished())
                published.add(c.getTitle());
        RecyclerView list = Fragments.getFragment().getView().findViewById(R.id.list);
        assertEquals(published.size(), list.getAdapter().getItemCount());
        String shown = screen(list);
        // Assumes at least one category is published, because get(0) throws on an empty list;
        // shown is passed as the failure message so the screen's text is printed.
        assertTrue(shown, shown.contains(published.get(0)));
    }
}
