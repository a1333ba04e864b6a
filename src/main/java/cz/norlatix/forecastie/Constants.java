package cz.norlatix.forecastie;

public class Constants {
    /**
     * Kept as strings, so callers must parse them before using them as numbers.
     */
    public static final String DEFAULT_LAT = "35.7006"; // We default to Tehran
    public static final String DEFAULT_LON = "51.4014"; // We default to Tehran
    public static final String DEFAULT_CITY = "Tehran"; // We default to Tehran
}
