/*
 * Routes analytic operations to one of three injected data sources and adds no logic of its own.
 * Sending events and asking whether events are enabled go to the remote source, event counters go
 * to the local source, and saving, listing and deleting stored events go to the database source.
 * One shared instance is built lazily by getInstance and kept until destroyInstance clears it, so
 * the sources passed to later getInstance calls are ignored while an instance exists.
 */
package ir.zenvadex.data.source;

import android.support.annotation.NonNull;

import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.data.model.AnalyticEventRequestModel;
import ir.zenvadex.data.model.AnalyticEventResponseModel;
import ir.zenvadex.helper.PreconditionsHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Delegates analytic calls to the database, local and remote data sources.
 */
public class AnalyticRepository implements AnalyticDataSource
        , AnalyticDataSource.Database
        , AnalyticDataSource.Local
        , AnalyticDataSource.Remote {
    /**
     * Static, so every caller of getInstance shares this repository and its three sources until
     * destroyInstance resets it.
     */
    private static AnalyticRepository INSTANCE = null;

    private final AnalyticDataSource.Database mAnalyticDatabaseDataSourceDataSource;
    private final AnalyticDataSource.Remote mAnalyticRemoteDataSourceDataSource;
    private final AnalyticDataSource.Local mAnalyticLocalDataSourceDataSource;
    // Prevent direct instantiation.
    private AnalyticRepository(@NonNull Database mAnalyticDatabaseDataSourceDataSource,
                               @NonNull AnalyticDataSource.Remote mAnalyticRemoteDataSourceDataSource,
                               @NonNull Local mAnalyticLocalDataSourceDataSource) {
        // Each source is run through PreconditionsHelper.checkNotNull before it is stored, and the
        // fields are final, so the three sources are fixed for the life of the instance.
        this.mAnalyticDatabaseDataSourceDataSource = PreconditionsHelper.checkNotNull(mAnalyticDatabaseDataSourceDataSource);
        this.mAnalyticRemoteDataSourceDataSource = PreconditionsHelper.checkNotNull(mAnalyticRemoteDataSourceDataSource);
        this.mAnalyticLocalDataSourceDataSource = PreconditionsHelper.checkNotNull(mAnalyticLocalDataSourceDataSource);
    }

    /**
     * The arguments are used only when no instance exists yet, either on the first call or after
     * destroyInstance; otherwise the existing repository is returned unchanged.
     */
    public static AnalyticRepository getInstance(AnalyticDataSource.Database mAnalyticDatabaseDataSourceDataSource,
                                                 AnalyticDataSource.Remote mAnalyticRemoteDataSourceDataSource,
                                                 AnalyticDataSource.Local mAnalyticLocalDataSourceDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticRepository(mAnalyticDatabaseDataSourceDataSource, mAnalyticRemoteDataSourceDataSource, mAnalyticLocalDataSourceDataSource);
        }
        return INSTANCE;
    }

    /**
     * After this, the next getInstance call builds a new repository from the sources it is given.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }


    /**
     * The callback form; the result arrives through the callback given to the remote source, not
     * as a return value.
     */
    @Override
    public void sendEvents(List<AnalyticEventRequestModel> events, @NonNull SendEventsCallback callback) {
        mAnalyticRemoteDataSourceDataSource.sendEvents(events, callback);
    }

    /**
     * The blocking form; it returns the remote source's SyncResult directly to the caller.
     */
    @Override
    public SyncResult<AnalyticEventResponseModel> sendEvents(List<AnalyticEventRequestModel> events) {
        return mAnalyticRemoteDataSourceDataSource.sendEvents(events);
    }

    @Override
    public void isEnabledEvents(@NonNull IsEnabledEventsCallback callback) {
        mAnalyticRemoteDataSourceDataSource.isEnabledEvents(callback);
    }


    @Override
    public long getEventCounter(String key) {
        return mAnalyticLocalDataSourceDataSource.getEventCounter(key);
    }

    @Override
    public void setEventCounter(String key, long lValue) {
        mAnalyticLocalDataSourceDataSource.setEventCounter(key, lValue);
    }

    /**
     * Returns the database source's result unchanged; for AnalyticDatabaseDataSource this is the
     * new row id, or -1 if the insert failed.
     */
    @Override
    public Long saveEvent(AnalyticEventRequestModel event) {
        return mAnalyticDatabaseDataSourceDataSource.saveEvent(event);
    }

    /**
     * The map is keyed by row id, so a caller can send these events and then pass the ids that
     * were sent to clearEvents(List) to delete only those rows.
     */
    @Override
    public HashMap<Long, AnalyticEventRequestModel> getEvents() {
        return mAnalyticDatabaseDataSourceDataSource.getEvents();
    }

    /**
     * Removes every stored event, including any saved after the caller last read the list.
     */
    @Override
    public void clearEvents() {
        mAnalyticDatabaseDataSourceDataSource.clearEvents();
    }

    @Override
    public void clearEvents(List<Long> rowIds) {
        mAnalyticDatabaseDataSourceDataSource.clearEvents(rowIds);
    }
}
