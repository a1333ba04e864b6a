/*
 * Runs one request cycle as an AsyncTask. onPreExecute shows the dialog. doInBackground gets the
 * response text and calls the subclass's parseResponse on the worker thread. onPostExecute, on the
 * main thread, hides the dialog and either calls updateMainUI or toasts an error. Subclasses
 * supply the API name, the parser and the screen update.
 */
package cz.norlatix.forecastie.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cz.norlatix.forecastie.Constants;
import ir.nordetro.civilservices.R;

/**
 * Fetches one API of the weather service for the stored location, or takes a cached response when
 * the first parameter is "cachedResponse" and the second the response, then parses it and updates
 * the screen. A failure is told to the user.
 */
public abstract class GenericRequestTask extends AsyncTask<String, String, TaskOutput> {

    private static final String API_URL = "https://api.openweathermap.org/data/2.5/";

    protected Context context;
    protected Activity activity;
    protected ProgressDialog progressDialog;
    /**
     * Counts this task's pending runs: the dialog is shown on the step from zero to one and hidden
     * when the count falls back to zero.
     */
    protected int loading = 0;

    public GenericRequestTask(Context context, Activity activity, ProgressDialog progressDialog) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        loading++;
        if (loading == 1 && progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    protected TaskOutput doInBackground(String... params) {
        TaskOutput output = new TaskOutput();
        String response;
        // Any other parameter list, including an empty one, triggers a download.
        if (params.length == 2 && "cachedResponse".equals(params[0])) {
            response = params[1];
        } else {
            try {
                HttpURLConnection connection = (HttpURLConnection) provideURL().openConnection();
                // Any status other than 200 ends here without reading or parsing the body, so it
                // is reported as a connection error.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    output.taskResult = TaskOutput.TaskResult.HTTP_ERROR;
                    return output;
                }
                response = read(connection.getInputStream());
            } catch (IOException e) {
                output.taskResult = TaskOutput.TaskResult.IO_EXCEPTION;
                return output;
            }
        }
        // SUCCESS only means the text was obtained; whether it parsed is kept separately in
        // parseResult.
        output.taskResult = TaskOutput.TaskResult.SUCCESS;
        output.parseResult = parseResponse(response);
        return output;
    }

    @Override
    protected void onPostExecute(TaskOutput output) {
        if (--loading <= 0 && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        int error;
        // Transport failures come first, then an unknown city, then a parse error. For example,
        // HTTP_ERROR shows the connection message, and parseResult is null in that case.
        if (output.taskResult != TaskOutput.TaskResult.SUCCESS)
            error = R.string.weather_connection_error;
        else if (output.parseResult == ParseResult.CITY_NOT_FOUND)
            error = R.string.weather_city_not_found;
        else if (output.parseResult == ParseResult.JSON_EXCEPTION)
            error = R.string.weather_parse_error;
        else {
            updateMainUI();
            return;
        }
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    private URL provideURL() throws IOException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored coordinates are floats. The default constants are parsed on every call, even when
        // a value is stored.
        String latitude = String.valueOf(prefs.getFloat("latitude", Float.parseFloat(Constants.DEFAULT_LAT)));
        String longitude = String.valueOf(prefs.getFloat("longitude", Float.parseFloat(Constants.DEFAULT_LON)));
        // No units parameter is sent, so the service answers in kelvin and m/s, which is what
        // UnitConvertor expects. lang=fa asks for Persian descriptions.
        return new URL(API_URL + getAPIName() + "?lat=" + latitude + "&lon=" + longitude
                + "&lang=fa&mode=json&appid=" + context.getString(R.string.open_weather_maps_app_id));
    }

    private static String read(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1)
                out.write(buffer, 0, count);
            // Decoding once at the end keeps multi-byte UTF-8 characters intact, even when they
            // straddle two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            stream.close();
        }
    }

    protected abstract String getAPIName();

    /**
     * Called on the worker thread; its result decides between the toast and the screen update.
     */
    protected abstract ParseResult parseResponse(String response);

    /**
     * Called on the main thread, only after parseResponse returned OK.
     */
    protected abstract void updateMainUI();
}
