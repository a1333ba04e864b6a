/*
 * Defines a bare activity that only runs the superclass onCreate and sets no layout.
 */
package cz.norlatix.forecastie.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
