package ir.nordetro.civilservices.fragments.category;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.nordetro.civilservices.views.GridMenu.GridMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid page per category in the category pager.
 */
public class CategoryAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public CategoryAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    public void removeAll() {
        fragments.clear();
        notifyDataSetChanged();
    }

    public void setViewType(int viewType) {
        for (Fragment fragment : fragments) {
            ((GridMenuView) fragment).setViewType(viewType);
        }
    }
}
