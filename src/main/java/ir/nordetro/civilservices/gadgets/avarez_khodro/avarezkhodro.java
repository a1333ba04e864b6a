/*
 * Activity that shows a toolbar and puts Avarez_KhodroGadget into R.id.container. On back, it pops
 * the fragment back stack and shows an interstitial ad to users who are not subscribed, then runs
 * the default back handling.
 */
package ir.nordetro.civilservices.gadgets.avarez_khodro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.purchase.Purchase;

public class avarezkhodro extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avarezkhodro);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new Avarez_KhodroGadget())
                .commit();
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager().popBackStack();
        // The ad is requested only when Purchase reports no subscription, and this happens before
        // the default back behaviour runs.
        if (!Purchase.getInstance().isSubscribed()) {
            AdMobManager.getInstance(avarezkhodro.this).showInterstitial(null);
        }
        super.onBackPressed();
    }
}
