/*
 * Keeps one shared instance that reads the saved username and auth token from the
 * charkhone_inapp_sdk preferences file and can clear that file. The getters use the static
 * PreferencesProvider that the private constructor creates during the first getInstance call.
 */
package ir.zenvadex.payment.data.source.local;

import android.content.Context;

import ir.zenvadex.base.baseprovider.local.PreferencesProvider;
import ir.zenvadex.payment.data.source.CharkhooneDataSource;

public class CharkhooneLocalDataSource implements CharkhooneDataSource.Local {

    final String TAG = CharkhooneLocalDataSource.class.getSimpleName();
    static final String PreferencesName = "charkhone_inapp_sdk";

    final String PREFS_LATEST_USERNAME = "PREFS_LATEST_USERNAME";
    final String PREFS_AUTH_TOKEN = "PREFS_AUTH_TOKEN";

    private static CharkhooneLocalDataSource INSTANCE;
    private static PreferencesProvider preferencesProvider;
    Context mContext;

    private CharkhooneLocalDataSource(Context context) {
        this.mContext = context;
        getPreferencesInstance(context);
    }

    private static PreferencesProvider getPreferencesInstance(Context context) {
        if (preferencesProvider == null)
            preferencesProvider = new PreferencesProvider(context, PreferencesName);
        return preferencesProvider;
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static CharkhooneLocalDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CharkhooneLocalDataSource(context);
        }
        return INSTANCE;
    }


    @Override
    public String getUserName() {
        // Returns null when no username has been stored; getUserToken below does the same for the
        // token.
        return preferencesProvider.getString(PREFS_LATEST_USERNAME, null);
    }

    @Override
    public String getUserToken() {
        return preferencesProvider.getString(PREFS_AUTH_TOKEN, null);
    }

    @Override
    public void clearLogin() {
        preferencesProvider.clearAll();
    }
}
