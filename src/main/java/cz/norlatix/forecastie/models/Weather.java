/*
 * Holds one report of today's weather as the strings the parser read, plus an optional wind
 * bearing that can be turned into one of sixteen compass points. The numeric values stay as text
 * and are parsed only when shown. The wind direction is computed on each request from the stored
 * degrees and a chosen number of sectors.
 */
package cz.norlatix.forecastie.models;

import android.content.Context;

import ir.nordetro.civilservices.R;

/**
 * Today's weather at one place, as the weather service reports it.
 */
public class Weather {

    /**
     * The sixteen compass points the wind can come from, clockwise from north.
     */
    public enum WindDirection {
        NORTH, NORTH_NORTH_EAST, NORTH_EAST, EAST_NORTH_EAST,
        EAST, EAST_SOUTH_EAST, SOUTH_EAST, SOUTH_SOUTH_EAST,
        SOUTH, SOUTH_SOUTH_WEST, SOUTH_WEST, WEST_SOUTH_WEST,
        WEST, WEST_NORTH_WEST, NORTH_WEST, NORTH_NORTH_WEST;

        // The arrow points where the wind blows to, which is opposite to where it comes from.
        private static final String[] ARROWS = {"\u2193", "\u2199", "\u2190", "\u2196", "\u2191", "\u2197", "\u2192", "\u2198"};

        static WindDirection byDegree(double degree, int divisions) {
            // The spacing between the enum constants used; for eight divisions it is 2, so only
            // the main and intercardinal points come back.
            int step = 16 / divisions;
            // Normalises the angle into 0–360, divides by the sector width and rounds, wrapping
            // the last half sector back to 0. With 16 divisions, 350° gives 15.56, which rounds to
            // 16, and 16 mod 16 is 0, so NORTH. With 8 divisions, 100° gives sector 2, times step
            // 2, so EAST. An angle of −10° first becomes 350°.
            int sector = (int) Math.round(((degree % 360) + 360) % 360 / (360.0 / divisions)) % divisions;
            return values()[sector * step];
        }

        public String getLocalizedString(Context context) {
            // The resource array is indexed by ordinal, so it needs sixteen entries in the enum's
            // order.
            return context.getResources().getStringArray(R.array.weather_wind_directions)[ordinal()];
        }

        public String getArrow(Context context) {
            // Neighbouring points share an arrow: ordinals 0 and 1 take the first entry, 2 and 3
            // the second.
            return ARROWS[ordinal() / 2];
        }
    }

    private String city;
    private String country;
    private String temperature;
    private String description;
    private String wind;
    /**
     * Boxed so a missing bearing can stay null, in which case getWindDirection returns null
     * instead of a point.
     */
    private Double windDirectionDegree;
    private String pressure;
    private String humidity;
    private String rain;
    private String id;
    private String sunrise;
    private String sunset;
    private int icon;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public void setWindDirectionDegree(Double windDirectionDegree) {
        this.windDirectionDegree = windDirectionDegree;
    }

    public WindDirection getWindDirection() {
        return getWindDirection(16);
    }

    public WindDirection getWindDirection(int divisions) {
        return windDirectionDegree == null ? null : WindDirection.byDegree(windDirectionDegree, divisions);
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getRain() {
        return rain;
    }

    public void setRain(String rain) {
        this.rain = rain;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
