/*
 * Stores a long counter for each analytic event in the "hermes_res" preferences file, which
 * ClientLocalDataSource also uses. Each counter's key is "Event_" plus the event name. The
 * constructor of the lazily created singleton also creates the static PreferencesProvider that
 * both counter methods read, so getInstance must run before those methods are used.
 */
package ir.zenvadex.data.source.local;

import android.content.Context;

import ir.zenvadex.base.baseprovider.local.PreferencesProvider;
import ir.zenvadex.data.source.AnalyticDataSource;

public class AnalyticLocalDataSource implements AnalyticDataSource.Local {

    private static AnalyticLocalDataSource INSTANCE = null;
    private static PreferencesProvider preferencesProvider;
    Context mContext;
    final String TAG = AnalyticLocalDataSource.class.getSimpleName();
    final String EventPrefix = "Event_";

    static final String PreferencesName = "hermes_res";

    public static AnalyticLocalDataSource getInstance(Context pContext) {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticLocalDataSource(pContext);
        }
        return INSTANCE;
    }

    private AnalyticLocalDataSource(Context pContext) {
        mContext = pContext;
        getPreferencesInstance(pContext);
    }

    private static PreferencesProvider getPreferencesInstance(Context pContext) {
        if (preferencesProvider == null) {
            preferencesProvider = new PreferencesProvider(pContext, PreferencesName);
        }
        return preferencesProvider;
    }

    @Override
    public long getEventCounter(String pEventName) {
        // An event that has never been counted reads as 0. For example, "open" is read from the
        // key "Event_open".
        return preferencesProvider.getLong(EventPrefix + pEventName, 0);
    }

    @Override
    public void setEventCounter(String pEventName, long pCount) {
        preferencesProvider.putLong(EventPrefix + pEventName, pCount);
    }

}
