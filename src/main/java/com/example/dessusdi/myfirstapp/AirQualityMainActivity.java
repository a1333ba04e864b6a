package com.example.dessusdi.myfirstapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.example.dessusdi.myfirstapp.models.air_quality.GlobalObject;
import com.example.dessusdi.myfirstapp.models.air_quality.MessageObject;
import com.example.dessusdi.myfirstapp.models.search.SearchLocationObject;
import com.example.dessusdi.myfirstapp.tools.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cz.norlatix.forecastie.Constants;
import ir.nordetro.civilservices.R;

/**
 * The air-quality index of the user's city: the city's station is looked up by name, then its
 * latest observation is read.
 */
public class AirQualityMainActivity extends AppCompatActivity {

    private static final int[] LEVEL_LIMITS = {50, 100, 150, 200, 300};
    private static final int[] LEVEL_COLORS = {R.color.aqi_good, R.color.aqi_moderate, R.color.aqi_sensitive,
            R.color.aqi_unhealthy, R.color.aqi_very_unhealthy, R.color.aqi_hazardous};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_quality);
        String city = PreferenceManager.getDefaultSharedPreferences(this).getString("city", Constants.DEFAULT_CITY);
        ((TextView) findViewById(R.id.aqi_status)).setText(R.string.weather_loading);
        new AirQualityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, city);
    }

    private static Reader open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + connection.getResponseCode());
        return new InputStreamReader(connection.getInputStream(), "UTF-8");
    }

    static int getLevel(int aqi) {
        int level = 0;
        while (level < LEVEL_LIMITS.length && aqi > LEVEL_LIMITS[level])
            level++;
        return level;
    }

    private void show(MessageObject message) {
        TextView status = findViewById(R.id.aqi_status);
        if (message == null) {
            status.setText(R.string.aqi_error);
            return;
        }
        int level = getLevel(message.getAqi());
        status.setText(getResources().getStringArray(R.array.aqi_levels)[level]);
        status.setBackgroundColor(getResources().getColor(LEVEL_COLORS[level]));
        ((TextView) findViewById(R.id.aqi_city)).setText(message.getCity().getName());
        ((TextView) findViewById(R.id.aqi_value)).setText(String.valueOf(message.getAqi()));
    }

    private class AirQualityTask extends AsyncTask<String, Void, MessageObject> {

        @Override
        protected MessageObject doInBackground(String... cities) {
            Gson gson = new Gson();
            try (Reader search = open(RequestBuilder.buildCityIdURL(URLEncoder.encode(cities[0], "UTF-8")))) {
                SearchLocationObject[] stations = gson.fromJson(
                        new JsonParser().parse(search).getAsJsonObject().get("data"), SearchLocationObject[].class);
                if (stations == null || stations.length == 0)
                    return null;
                try (Reader feed = open(RequestBuilder.buildAirQualityURL(stations[0].getUid()))) {
                    GlobalObject global = gson.fromJson(feed, GlobalObject.class);
                    return global.getRxs().getObs().get(0).getMsg();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MessageObject message) {
            show(message);
        }
    }
}
