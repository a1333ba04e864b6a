/*
 * Hosts the used-phone pricing screens. onCreate styles the title and back button and adds
 * OtherDevicesFragment as the base screen, and ChangeDeviceFragment is later pushed over it on the
 * back stack. When a device is chosen, confirmMobile pops that screen and hands the choice to the
 * kept base fragment. Both back paths may show an interstitial ad to users who are not subscribed.
 */
package ir.nordetro.civilservices.gadgets.mobilepricing;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.mobilepricing.fragment.OtherDevicesFragment;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.DataLoader;

public class MobileActivity extends AppCompatActivity {

    private TextView title;
    private ImageView backButton;
    /**
     * Held so confirmMobile can pass the chosen device to the base fragment without looking it up.
     */
    private OtherDevicesFragment devicesFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_price_activity);

        title = (TextView) findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf"));

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setColorFilter(Color.BLACK);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read with a default of 0, so an interstitial shows only after the stored session
                // count exceeds 3.
                int session = DataLoader.getPreferences("SESSION", 0);

                if (session > 3 && !Purchase.getInstance().isSubscribed())
                    AdMobManager.getInstance(getApplicationContext()).showInterstitial(null);

                // One back-stack entry means ChangeDeviceFragment is on top, so only it is popped;
                // with none, the activity closes.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });


        // Added without addToBackStack, so the base fragment is never popped and its views stay
        // alive under later screens.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, devicesFragment = new OtherDevicesFragment())
                .commit();

    }

    public void confirmMobile(String make, String model) {
        // ChangeDeviceFragment was added on top rather than replacing, so devicesFragment's views
        // still exist when setDevice runs.
        getSupportFragmentManager().popBackStack();
        devicesFragment.setDevice(make, model);
    }

    @Override
    public void onBackPressed() {
        // Unlike the toolbar button, this path shows the ad to every non-subscriber, whatever the
        // session count.
        if (!Purchase.getInstance().isSubscribed()) {
            AdMobManager.getInstance(this).showInterstitial(null);
        }
        super.onBackPressed();
    }
}
