/*
 * Hosts a two-tab pager with a bank interest calculator and a loan reminder, and opens on the
 * reminder tab. The constructor builds both fragments once, and the pager adapter returns those
 * same instances by position. refreshLoanAdapter lets other code ask the reminder fragment to
 * rebuild its list. Both the toolbar back button and the system back key can show an interstitial
 * ad to unsubscribed users before leaving.
 */
package ir.nordetro.civilservices.gadgets.loanminder;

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
import ir.nordetro.civilservices.gadgets.loanminder.fragment.CalculatorFragment;
import ir.nordetro.civilservices.gadgets.loanminder.fragment.MinderFragment;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.DataLoader;

public class LoanActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView title;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private AppDatabase db;
    private CalculatorFragment calculatorFragment;
    private MinderFragment minderFragment;

    /**
     * Runs before onCreate, so both fragments exist by the time the pager adapter first asks for
     * them; the database handle comes from the DataLoader singleton.
     */
    public LoanActivity() {
        db = DataLoader.getInstance().getDB();
        calculatorFragment = new CalculatorFragment();
        minderFragment = new MinderFragment();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.screen("LoanActivity");

        setContentView(R.layout.loan_layout);

        backButton = findViewById(R.id.backButton);
        title = findViewById(R.id.title);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        setUpTabLayout();

        // Index 1 is the MinderFragment in ViewPagerAdapter.getItem.
        viewPager.setCurrentItem(1); // show minder on default

        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf"));

        backButton.setOnClickListener(view -> {
            // The ad needs both a SESSION preference above 3 and no active subscription; a missing
            // preference reads as 0, which skips the ad.
            if (DataLoader.getPreferences("SESSION", 0) > 3 && !Purchase.getInstance().isSubscribed())
                AdMobManager.getInstance(getApplicationContext()).showInterstitial(null);

            // With exactly one back stack entry, only that entry is popped and the activity stays
            // open; with zero or several entries the activity finishes.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                getSupportFragmentManager().popBackStack();
            else finish();
        });
    }

    private void setUpTabLayout() {
        // Must follow setAdapter in onCreate, because setupWithViewPager creates the tabs from the
        // adapter; getTabAt(0) and getTabAt(1) rely on getCount returning 2.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("محاسبه سود بانکی");
        tabLayout.getTabAt(1).setText("یادآور وام");

        tabLayout.setTabTextColors(Color.parseColor("#80FFFFFF"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFC5DB6F"));

        tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.loan_tab_layout_height));

        // Each tab gets a custom TextView that copies the tab's text, so the label is drawn in the
        // asset font at the given color and gravity.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView textView = new TextView(this);
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf"));
            textView.setTextColor(Color.WHITE);
            textView.setText(tabLayout.getTabAt(i).getText());
            textView.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(textView);
        }
    }

    /**
     * Returns the activity's prebuilt fragments instead of creating new ones; any position other
     * than 0 or 1 yields null, but getCount never allows one.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return calculatorFragment;
            } else if (position == 1) {
                return minderFragment;
            }

            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Lets outside code make the reminder fragment rebuild its list adapter; the null check skips
     * the call when the field is unset.
     */
    public void refreshLoanAdapter() {
        if (minderFragment != null)
            minderFragment.setupAdapter();
    }

    @Override
    public void onBackPressed() {
        // Unlike the toolbar back button, this path ignores the SESSION count and checks only the
        // subscription.
        if (!Purchase.getInstance().isSubscribed())
            AdMobManager.getInstance(this).showInterstitial(null);
        super.onBackPressed();
    }
}
