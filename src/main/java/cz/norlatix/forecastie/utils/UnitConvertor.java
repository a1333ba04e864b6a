/*
 * Static conversions from the service's units to the ones named in shared preferences. Each falls
 * back to the service's own unit when the stored value is not recognised. Wind can also become a
 * Beaufort number, which getBeaufortName maps to a label.
 */
package cz.norlatix.forecastie.utils;

import android.content.SharedPreferences;

import java.text.DecimalFormat;

/**
 * Converts the weather service's units (kelvin, m/s, hPa, mm) into the units the user chose.
 */
public class UnitConvertor {

    private static final String[] BEAUFORT_NAMES = {
            "آرام", "وزش بسیار ملایم", "نسیم ملایم", "نسیم آرام", "نسیم متوسط", "نسیم تند", "باد قوی",
            "باد نزدیک به توفان", "توفان", "توفان شدید", "توفان کامل", "توفان سخت", "گردباد"};
    /**
     * Lower bounds in m/s of Beaufort forces 1 to 12; with thirteen names, every force from 0 to
     * 12 has a label.
     */
    private static final double[] BEAUFORT_LIMITS = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};

    public static double convertTemperature(float kelvin, SharedPreferences prefs) {
        String unit = prefs.getString("unit", "°C");
        if ("°C".equals(unit))
            return kelvin - 273.15;
        // 300 K gives 26.85 °C, which becomes 80.33 °F.
        if ("°F".equals(unit))
            return (kelvin - 273.15) * 1.8 + 32;
        return kelvin;
    }

    /**
     * The rain of the last hours as a text to put after the description, or nothing when dry.
     */
    public static String getRainString(double rain, SharedPreferences prefs) {
        // Zero or negative rain gives an empty suffix. Otherwise 12.7 mm shows as " (0.5 in)" or
        // as " (12.7 mm)".
        if (rain <= 0)
            return "";
        if ("in".equals(prefs.getString("lengthUnit", "mm")))
            return " (" + new DecimalFormat("0.##").format(rain / 25.4) + " in)";
        return " (" + new DecimalFormat("0.#").format(rain) + " mm)";
    }

    public static double convertWind(double metersPerSecond, SharedPreferences prefs) {
        switch (prefs.getString("speedUnit", "m/s")) {
            case "kph":
                return metersPerSecond * 3.6;
            case "mph":
                return metersPerSecond * 2.23693629;
            case "kn":
                return metersPerSecond * 1.943844;
            case "bft":
                return convertToBeaufort(metersPerSecond);
            default:
                return metersPerSecond;
        }
    }

    private static int convertToBeaufort(double metersPerSecond) {
        int beaufort = 0;
        // Counts the limits the speed reaches. 5 m/s passes 0.3, 1.6 and 3.4 but not 5.5, giving
        // force 3; 40 m/s passes all twelve, giving 12.
        while (beaufort < BEAUFORT_LIMITS.length && metersPerSecond >= BEAUFORT_LIMITS[beaufort])
            beaufort++;
        return beaufort;
    }

    public static double convertPressure(float hectopascal, SharedPreferences prefs) {
        switch (prefs.getString("pressureUnit", "hPa")) {
            case "kPa":
                return hectopascal / 10;
            case "mm Hg":
                // 1013 hPa gives about 759.8 mm Hg, or 29.91 in Hg.
                return hectopascal * 0.750061561303;
            case "in Hg":
                return hectopascal * 0.0295299830714;
            default:
                return hectopascal;
        }
    }

    public static String getBeaufortName(int beaufort) {
        // Clamps out-of-range forces, so −1 gets the first name and 20 gets the last.
        return BEAUFORT_NAMES[Math.max(0, Math.min(beaufort, BEAUFORT_NAMES.length - 1))];
    }
}
