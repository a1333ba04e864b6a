package cz.norlatix.forecastie.widgets;

import android.content.Context;
import android.content.Intent;

/**
 * The weather shown on a DashClock lock screen.
 */
public class DashClockWeatherExtension {

    public static final String ACTION_UPDATE = "cz.norlatix.forecastie.action.UPDATE_DASHCLOCK";

    /**
     * Tells the extension that the weather changed.
     */
    public static void updateDashClock(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATE).setPackage(context.getPackageName()));
    }
}
