package cz.norlatix.forecastie;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.example.dessusdi.myfirstapp.AirQualityMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cz.norlatix.forecastie.activities.MainWeatherActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherScreensTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static String waitForText(Activity activity, int id) throws InterruptedException {
        TextView view = activity.findViewById(id);
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }

    @Test
    public void weatherScreenShowsTheWeatherOfTheStoredLocationAndKeepsItForTheHomeCard() throws Exception {
        Activity activity = Robolectric.setupActivity(MainWeatherActivity.class);

        assertEquals("Tehran", waitForText(activity, R.id.weather_city));
        String temperature = ((TextView) activity.findViewById(R.id.weather_temperature)).getText().toString();
        assertTrue(temperature, temperature.matches("-?\\d+(\\.\\d)?°C"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getString("lastToday", "").isEmpty());
    }

    @Test
    public void airQualityScreenShowsTheIndexOfTheCitysStation() throws Exception {
        Activity activity = Robolectric.setupActivity(AirQualityMainActivity.class);

        String aqi = waitForText(activity, R.id.aqi_value);
        assertTrue(aqi, Integer.parseInt(aqi) > 0);
        assertTrue(((TextView) activity.findViewById(R.id.aqi_city)).getText().toString().contains("Tehran"));
    }

    @Test
    public void airQualityForAPlaceWithNoStationIsShownAsAnError() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("city", "Mashhad").commit();
        Activity activity = Robolectric.setupActivity(AirQualityMainActivity.class);

        String error = activity.getString(R.string.aqi_error);
        TextView status = activity.findViewById(R.id.aqi_status);
        for (int i = 0; i < 200 && !status.getText().toString().equals(error); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(error, status.getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.aqi_value)).getText().toString());
    }
}
