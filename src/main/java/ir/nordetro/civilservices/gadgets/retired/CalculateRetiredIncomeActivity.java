/*
 * Hosts the retired-income calculator screen by making the toolbar the action bar and adding the
 * calculator fragment to the container.
 */
package ir.nordetro.civilservices.gadgets.retired;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.purchase.Purchase;

public class CalculateRetiredIncomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avarezkhodro);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportFragmentManager().beginTransaction().add(R.id.container,new calculate_retired_income_fragment()).commit();

    }

    @Override
    public void onBackPressed() {
        // Pops the fragment back stack and shows an interstitial ad to users without a
        // subscription, then lets the default back handling run.
        getSupportFragmentManager().popBackStack();
        if (!Purchase.getInstance().isSubscribed()){
            AdMobManager.getInstance(this).showInterstitial(null);
        }
        super.onBackPressed();
    }
}
