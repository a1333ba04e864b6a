/*
 * Downloads the current weather for the stored location, parses it into one Weather object and
 * fills the layout's text views. TodayWeatherTask drives the work. GenericRequestTask fetches the
 * "weather" API and calls parseTodayJson on its background thread. Then, on the main thread, it
 * calls updateTodayWeatherUI only when parsing returned OK, and shows an error toast otherwise.
 */
package cz.norlatix.forecastie.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

import cz.norlatix.forecastie.models.Weather;
import cz.norlatix.forecastie.tasks.GenericRequestTask;
import cz.norlatix.forecastie.tasks.ParseResult;
import cz.norlatix.forecastie.utils.UnitConvertor;
import cz.norlatix.forecastie.widgets.AbstractWidgetProvider;
import ir.nordetro.civilservices.R;

/**
 * Today's weather at the stored location. The response is kept as "lastToday", which the home
 * screen's weather card shows.
 */
public class MainWeatherActivity extends AppCompatActivity {

    /**
     * Shared state: parseTodayJson writes it off the main thread, and updateTodayWeatherUI reads
     * it later on the main thread.
     */
    private final Weather todayWeather = new Weather();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_weather);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.weather_loading));
        // With no parameters, the task downloads instead of taking a cached response.
        new TodayWeatherTask(progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A missing required key throws and gives JSON_EXCEPTION, and any fields already set stay as
     * they are.
     */
    private ParseResult parseTodayJson(String result) {
        try {
            JSONObject reader = new JSONObject(result);
            // optString matches 404 whether the service sent it as a number or as a string.
            if ("404".equals(reader.optString("cod")))
                return ParseResult.CITY_NOT_FOUND;
            JSONObject main = reader.getJSONObject("main");
            JSONObject rain = reader.optJSONObject("rain");
            todayWeather.setCity(reader.getString("name"));
            todayWeather.setTemperature(main.getString("temp"));
            todayWeather.setPressure(main.getString("pressure"));
            todayWeather.setHumidity(main.getString("humidity"));
            todayWeather.setDescription(reader.getJSONArray("weather").getJSONObject(0).getString("description"));
            todayWeather.setWind(reader.getJSONObject("wind").getString("speed"));
            // Prefers "3h", then "1h", then "0". For example, {"rain":{"1h":0.5}} stores "0.5",
            // and a missing rain object stores "0", which shows as no suffix.
            todayWeather.setRain(rain == null ? "0" : rain.optString("3h", rain.optString("1h", "0")));
        } catch (JSONException e) {
            return ParseResult.JSON_EXCEPTION;
        }
        // Only a fully parsed response is cached, so a failure keeps the previous lastToday and
        // city.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("lastToday", result)
                .putString("city", todayWeather.getCity())
                .apply();
        return ParseResult.OK;
    }

    /**
     * Needs a prior OK parse, because parsing a null field throws.
     */
    private void updateTodayWeatherUI() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Values arrive in kelvin, m/s and hPa. With "°C", 293.15 K shows as "20°C"; with "kph", 5
        // m/s shows as "18.0 kph"; with "kPa", 1013 hPa shows as "101.3 kPa". Each unit preference
        // picks both the conversion and the suffix, so the two match.
        double temperature = UnitConvertor.convertTemperature(Float.parseFloat(todayWeather.getTemperature()), prefs);
        double wind = UnitConvertor.convertWind(Double.parseDouble(todayWeather.getWind()), prefs);
        double pressure = UnitConvertor.convertPressure(Float.parseFloat(todayWeather.getPressure()), prefs);
        ((TextView) findViewById(R.id.weather_city)).setText(todayWeather.getCity());
        ((TextView) findViewById(R.id.weather_temperature)).setText(new DecimalFormat("0.#").format(temperature) + prefs.getString("unit", "°C"));
        ((TextView) findViewById(R.id.weather_description)).setText(todayWeather.getDescription()
                + UnitConvertor.getRainString(Double.parseDouble(todayWeather.getRain()), prefs));
        ((TextView) findViewById(R.id.weather_wind)).setText(getString(R.string.weather_wind, new DecimalFormat("0.0").format(wind) + " " + prefs.getString("speedUnit", "m/s")));
        ((TextView) findViewById(R.id.weather_pressure)).setText(getString(R.string.weather_pressure, new DecimalFormat("0.0").format(pressure) + " " + prefs.getString("pressureUnit", "hPa")));
        ((TextView) findViewById(R.id.weather_humidity)).setText(getString(R.string.weather_humidity, todayWeather.getHumidity() + "%"));
    }

    private class TodayWeatherTask extends GenericRequestTask {

        TodayWeatherTask(ProgressDialog progressDialog) {
            super(MainWeatherActivity.this, MainWeatherActivity.this, progressDialog);
        }

        @Override
        protected void onPostExecute(cz.norlatix.forecastie.tasks.TaskOutput output) {
            // The superclass dismisses the dialog and either refreshes the screen or shows a
            // toast. The widgets are then asked to update, even after an error.
            super.onPostExecute(output);
            AbstractWidgetProvider.updateWidgets(context);
        }

        @Override
        protected String getAPIName() {
            return "weather";
        }

        @Override
        protected ParseResult parseResponse(String response) {
            return parseTodayJson(response);
        }

        @Override
        protected void updateMainUI() {
            updateTodayWeatherUI();
        }
    }
}
