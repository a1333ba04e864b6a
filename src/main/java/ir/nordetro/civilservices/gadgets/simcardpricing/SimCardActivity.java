/*
 * Hosts the SIM card pricing screens: onCreate puts a MainFragment into R.id.container, and
 * MainFragment later stacks result screens on top of it. onCreate also styles the title bar. Both
 * the on-screen back arrow and the system back key may show an interstitial ad to users without a
 * subscription before they navigate.
 */
package ir.nordetro.civilservices.gadgets.simcardpricing;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.simcardpricing.fragment.MainFragment;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.DataLoader;

public class SimCardActivity extends AppCompatActivity {

    private TextView title;
    private ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Analytics.screen("SimcardPriceActivity");
        setContentView(R.layout.simcard_layout);

        // Added without addToBackStack, so the back stack starts empty and only result screens
        // pushed by MainFragment count toward it.
        getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();

        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back_button);

        back.setColorFilter(Color.BLACK);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow shows the ad only once the stored session count is above three, and
                // only for users who are not subscribed.
                if (DataLoader.getPreferences("SESSION", 0) > 3) {
                    if (!Purchase.getInstance().isSubscribed()) {
                        AdMobManager.getInstance(getApplicationContext()).showInterstitial(null);
                    }
                }
                // A count of one means a ResultFragment is showing, so popping returns to the
                // input form; with zero entries the activity closes.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Unlike the arrow, this shows an ad to unsubscribed users whatever the session count;
        // super then pops a result screen or finishes.
        if (!Purchase.getInstance().isSubscribed()) {
            AdMobManager.getInstance(SimCardActivity.this).showInterstitial(null);
        }
        super.onBackPressed();
    }
}
