/*
 * Each test starts the app through AppHost.mainView and taps a tile on the services tab by its
 * Persian title. It then checks that the started intent names the expected activity and builds
 * that activity from the same intent. Finally it polls a TextView until its text leaves its
 * starting value. The last test stores a different city in the default preferences before opening
 * the air-quality screen.
 */
package cz.norlatix.forecastie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import com.example.dessusdi.myfirstapp.AirQualityMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.norlatix.forecastie.activities.MainWeatherActivity;
import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather and air-quality screens as the services tab's tiles open them, against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {

    /**
     * Fails if the tapped tile started another activity. setup() then drives the screen through
     * create, start and resume with the tile's intent.
     */
    private static Activity openTile(MainActivity main, String title, Class<? extends Activity> screen) throws Exception {
        Screens.tapTile(main, R.id.navigation_services, title);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Tries up to 200 rounds of a 50 ms sleep followed by running the main looper, about 10 s in
     * all. It returns the text even if it never changed, so the caller's assertion reports what
     * was shown.
     */
    private static String waitForText(Activity activity, int id, String unlike) throws InterruptedException {
        TextView view = activity.findViewById(id);
        for (int i = 0; i < 200 && view.getText().toString().equals(unlike); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }

    @Test
    public void weatherScreenShowsTheStoredLocationsWeatherAndTheHomeCardKeepsIt() throws Exception {
        MainActivity main = AppHost.mainView();
        Activity weather = openTile(main, "آب و هوا", MainWeatherActivity.class);

        // The city view starts empty and is expected to settle on Tehran.
        assertEquals("Tehran", waitForText(weather, R.id.weather_city, ""));
        String temperature = ((TextView) weather.findViewById(R.id.weather_temperature)).getText().toString();
        // Accepts an optional minus, whole degrees and at most one decimal, so "21°C" or "-3.5°C"
        // pass; the text is the assertion message on failure.
        assertTrue(temperature, temperature.matches("-?\\d+(\\.\\d)?°C"));

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_home);
        AppHost.settle(main);
        // After the switch to the home tab and a settle, the home card's view must show exactly
        // the text read on the weather screen.
        assertEquals(temperature, ((TextView) main.findViewById(R.id.daama)).getText().toString());
    }

    @Test
    public void airQualityScreenShowsTheIndexOfTheCitysStation() throws Exception {
        Activity air = openTile(AppHost.mainView(), "آلودگی هوا", AirQualityMainActivity.class);

        String aqi = waitForText(air, R.id.aqi_value, "");
        // parseInt throws on non-numeric text, which fails the test as well.
        assertTrue(aqi, Integer.parseInt(aqi) > 0);
        assertTrue(((TextView) air.findViewById(R.id.aqi_city)).getText().toString().contains("Tehran"));
    }

    @Test
    public void airQualityForAPlaceWithNoStationIsShownAsAnError() throws Exception {
        MainActivity main = AppHost.mainView();
        // commit writes the city synchronously, so the screen opened next already reads Mashhad.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("city", "Mashhad").commit();
        Activity air = openTile(main, "آلودگی هوا", AirQualityMainActivity.class);

        String loading = air.getString(R.string.weather_loading);
        // Waits while the status shows the loading string. It then expects the error string and
        // leaves the index value empty.
        assertEquals(air.getString(R.string.aqi_error), waitForText(air, R.id.aqi_status, loading));
        assertEquals("", ((TextView) air.findViewById(R.id.aqi_value)).getText().toString());
    }
}
