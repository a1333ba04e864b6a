/*
 * A two-tab check screen: a ViewPager holds an outgoing-checks fragment at position 0 and an
 * incoming-checks fragment at position 1, and the TabLayout is linked to it and restyled with
 * custom tab views. Both fragments are created once in the constructor, so the pager and the two
 * public refresh methods work on the same instances. The screen opens on the incoming tab. Leaving
 * through the toolbar back button or the system back key may first show an interstitial ad to
 * users who are not subscribed.
 */
package ir.nordetro.civilservices.gadgets.check;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.gadgets.check.fragment.IncomeMinderFragment;
import ir.nordetro.civilservices.gadgets.check.fragment.OutgoingMinderFragment;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.DataLoader;

public class CheckActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private TextView title;
    private ImageView backButton;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private AppDatabase db;
    private IncomeMinderFragment minderFragment;
    private OutgoingMinderFragment outgoingMinderFragment;

    /**
     * Runs before onCreate, so only non-view state is prepared here; building the fragments once
     * means getItem hands out these exact objects and the refresh methods reach the ones on
     * screen.
     */
    public CheckActivity() {
        db = DataLoader.getInstance().getDB();
        minderFragment = new IncomeMinderFragment();
        outgoingMinderFragment = new OutgoingMinderFragment();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.screen("CheckActivity");
        setContentView(R.layout.check_layout);
        backButton = findViewById(R.id.backButton);
        title = findViewById(R.id.title);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.finance_head_tab);
        // The adapter must be set before setUpTabLayout, because setupWithViewPager builds its
        // tabs from the adapter's count of 2; getTabAt(0) and getTabAt(1) depend on that.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        setUpTabLayout();
        // Position 1 is the incoming tab, so the screen opens there rather than on the first tab.
        viewPager.setCurrentItem(1);
        title.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile.ttf"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad needs both a stored SESSION value above 3 (it defaults to 0 when absent)
                // and no subscription; for example a value of 4 shows the ad and 3 does not.
                if (DataLoader.getPreferences("SESSION", 0) > 3 && !Purchase.getInstance().isSubscribed()) {
                    AdMobManager.getInstance(getApplicationContext()).showInterstitial(null);
                }
                // With exactly one back-stack entry, that entry is popped and the activity stays
                // open; with zero or two or more entries the activity finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                    getSupportFragmentManager().popBackStack();
                else finish();
            }
        });

    }


    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Tab 0 lists outgoing checks, tab 1 incoming checks
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return outgoingMinderFragment;
            } else if (position == 1) {
                return minderFragment;
            }
            // Unreachable in practice, since getCount limits the pager to positions 0 and 1.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Tabs are created from the pager first, then their labels are overwritten. The loop then puts
     * a centered TextView with the app font on each tab, copying that tab's text. That view has
     * its own black text color.
     */
    private void setUpTabLayout() {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("پرداختی");
        tabLayout.getTabAt(1).setText("دریافتی");
        tabLayout.setTabTextColors(Color.parseColor("#80FFFFFF"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#99003b"));
        tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.loan_tab_layout_height));

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tvi = new TextView(this);
            tvi.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile.ttf"));
            tvi.setTextColor(Color.parseColor("#000000"));
            tvi.setText(tabLayout.getTabAt(i).getText());
            tvi.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(tvi);
        }
    }

    /**
     * Public hook that rebuilds the incoming fragment's list by calling its setupAdapter; callers
     * use it after the stored incoming checks change.
     */
    public void refreshIncomeCheckAdapter() {
        if (minderFragment != null) {
            minderFragment.setupAdapter();
        }
    }

    public void refreshOutgoingCheckAdapter() {
        if (outgoingMinderFragment != null) {
            outgoingMinderFragment.setupAdapter();
        }
    }


    @Override
    public void onBackPressed() {
        // Unlike the toolbar back button, this path does not check the SESSION count: every
        // non-subscriber gets the ad before the normal back handling runs.
        if (!Purchase.getInstance().isSubscribed()) {
            AdMobManager.getInstance(this).showInterstitial(null);
        }
        super.onBackPressed();
    }
}
