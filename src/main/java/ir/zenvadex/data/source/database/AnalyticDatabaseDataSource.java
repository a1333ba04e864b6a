/*
 * Stores analytic events in the SQLite table defined by AnalyticDBHelper, each as a JSON string
 * next to its time value. saveEvent serializes an event with JsonHelper and inserts it, getEvents
 * reads every row back into a map keyed by row id, and the two clearEvents calls delete either all
 * rows or only the listed ids. The helper and both database handles are static and shared by all
 * calls, each opened lazily and reopened if it has been closed. One instance, built by getInstance
 * with the first context it receives, serves all callers.
 */
package ir.zenvadex.data.source.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.zenvadex.data.model.AnalyticEventRequestModel;
import ir.zenvadex.data.source.AnalyticDataSource;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.JsonHelper;

import java.util.HashMap;
import java.util.List;

/**
 *
 * Concrete implementation of a data source as a database.
 *
 */
public class AnalyticDatabaseDataSource implements AnalyticDataSource.Database {

    /**
     * Created once with the first context passed in; contexts given on later calls are not used to
     * build it.
     */
    private static AnalyticDBHelper databaseProvider;
    private static SQLiteDatabase DatabaseWriteableInstance;
    private static SQLiteDatabase DatabaseReadableInstance;
    private static AnalyticDatabaseDataSource INSTANCE;
    final String TAG = AnalyticDatabaseDataSource.class.getSimpleName();
    Context mContext;

    private AnalyticDatabaseDataSource(Context context) {
        mContext = context;
        // Builds only the helper here; the database file is opened on the first read or write
        // through the getters below.
        getDatabaseInstance(mContext);
    }

    private static AnalyticDBHelper getDatabaseInstance(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new AnalyticDBHelper(context);
        }
        return databaseProvider;
    }

    private static SQLiteDatabase getDatabaseWriteableInstance(Context context) {
        // Reopens the handle if something has closed it, so later calls do not run on a closed
        // database.
        if (DatabaseWriteableInstance == null || (DatabaseWriteableInstance != null && !DatabaseWriteableInstance.isOpen())) {
            DatabaseWriteableInstance = getDatabaseInstance(context).getWritableDatabase();
        }
        return DatabaseWriteableInstance;
    }

    private static SQLiteDatabase getDatabaseReadableInstance(Context context) {
        if (DatabaseReadableInstance == null || (DatabaseReadableInstance != null && !DatabaseReadableInstance.isOpen())) {
            DatabaseReadableInstance = getDatabaseInstance(context).getReadableDatabase();
        }
        return DatabaseReadableInstance;
    }

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static AnalyticDatabaseDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticDatabaseDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public Long saveEvent(AnalyticEventRequestModel event) {
        // The whole event goes into the data column as JSON, and its time is also stored in its
        // own column, although getEvents reads back only data and _ID.
        String eventData = JsonHelper.toJson(event);
        ContentValues values = new ContentValues();
        values.put(AnalyticDBHelper.AnaliticEntry.COLUMN_NAME_DATA, eventData);
        values.put(AnalyticDBHelper.AnaliticEntry.COLUMN_NAME_TIME, event.getTime());
        // insert returns the new rowid, or -1 on failure; because _ID aliases the rowid, this is
        // the key getEvents will use for the same row.
        return getDatabaseWriteableInstance(mContext).insert(
                AnalyticDBHelper.AnaliticEntry.TABLE_NAME,
                null,
                values);
    }

    @Override
    public HashMap<Long, AnalyticEventRequestModel> getEvents() {

        // Returns an empty map when the table has no rows; the query sets no sort order, so the
        // map carries no meaningful order.
        HashMap<Long, AnalyticEventRequestModel> events = new HashMap<>();
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                AnalyticDBHelper.AnaliticEntry.COLUMN_NAME_DATA,
                AnalyticDBHelper.AnaliticEntry._ID,
        };

        Cursor cursor = getDatabaseReadableInstance(mContext).query(
                AnalyticDBHelper.AnaliticEntry.TABLE_NAME,  // The table to query
                projection,            // The columns to return
                null,                  // The columns for the WHERE clause
                null,                  // The values for the WHERE clause
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                null              // The sort order
        );

        // Each row's JSON is parsed back into a model and stored under its row id, so every id in
        // the map points at exactly one row.
        while (cursor.moveToNext()) {
            String eventData = cursor.getString(cursor.getColumnIndexOrThrow(AnalyticDBHelper.AnaliticEntry.COLUMN_NAME_DATA));
            long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(AnalyticDBHelper.AnaliticEntry._ID));
            AnalyticEventRequestModel event = JsonHelper.fromJson(eventData, AnalyticEventRequestModel.class);
            events.put(rowId, event);
        }
        cursor.close();

        return events;
    }

    @Override
    public void clearEvents() {
        // Empties the table but keeps it in place; without AUTOINCREMENT, new rows after this can
        // reuse ids that callers saw earlier.
        getDatabaseWriteableInstance(mContext).execSQL("delete from " +
                AnalyticDBHelper.AnaliticEntry.TABLE_NAME);
    }

    @Override
    public void clearEvents(List<Long> rowIds) {
        // Issues one DELETE per id, so [3, 7] runs _ID = ? with "3" and then with "7". An id with
        // no row deletes 0 rows, and an empty list does nothing.
        for (Long rowId : rowIds) {
            DebugHelper.d(TAG, "clearEvents :" + rowId);
            String selection = AnalyticDBHelper.AnaliticEntry._ID + " = ?";
            // String concatenation turns the Long into the text argument that the ? placeholder
            // expects.
            String[] selectionArgs = {rowId + ""};
            long deletedRows = getDatabaseWriteableInstance(mContext).delete(AnalyticDBHelper.AnaliticEntry.TABLE_NAME, selection, selectionArgs);
            DebugHelper.d(TAG, "clearEvents delete :" + deletedRows);
        }
    }
}
