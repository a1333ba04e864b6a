/*
 * Exposes the user name, user token and a login reset through one shared instance, which forwards
 * each call to the local data source it was first built with and adds no logic of its own.
 */
package ir.zenvadex.payment.data.source;

import android.support.annotation.NonNull;

import ir.zenvadex.helper.PreconditionsHelper;

public class CharkhooneRepository implements CharkhooneDataSource.Local {


    private static CharkhooneRepository INSTANCE = null;

    private final CharkhooneDataSource.Local mCharkhooneLocalDataSource;

    private CharkhooneRepository(@NonNull CharkhooneDataSource.Local mCharkhooneLocalDataSource) {
        this.mCharkhooneLocalDataSource = PreconditionsHelper.checkNotNull(mCharkhooneLocalDataSource);
    }


    /**
     * Builds the instance only while none exists; later calls return that same instance and ignore
     * their argument until destroyInstance runs.
     */
    public static CharkhooneRepository getInstance(CharkhooneDataSource.Local mCharkhooneLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new CharkhooneRepository(mCharkhooneLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance, so the next getInstance call builds a new one around whatever
     * source it is then given.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }


    @Override
    public String getUserName() {
        return mCharkhooneLocalDataSource.getUserName();
    }

    @Override
    public String getUserToken() {
        return mCharkhooneLocalDataSource.getUserToken();

    }

    @Override
    public void clearLogin() {
        mCharkhooneLocalDataSource.clearLogin();
    }
}
