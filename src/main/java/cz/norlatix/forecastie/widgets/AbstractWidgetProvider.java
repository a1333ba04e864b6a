/*
 * Gives the app's widget providers a shared static trigger that redraws every placed widget.
 */
package cz.norlatix.forecastie.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

/**
 * The base of the app's weather widgets.
 */
public abstract class AbstractWidgetProvider extends AppWidgetProvider {

    /**
     * Asks each of this app's widgets to show the weather again.
     */
    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Without a widget manager there is nothing to update.
        if (manager == null)
            return;
        // Only providers in this app's package are targeted. Each one gets an explicit update
        // broadcast listing all its widget ids, which runs its onUpdate.
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (!context.getPackageName().equals(info.provider.getPackageName()))
                continue;
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(info.provider));
            context.sendBroadcast(intent);
        }
    }
}
