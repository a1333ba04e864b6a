/*
 * Defines the SQLite schema for stored analytic events: one table with an integer id, a time
 * column and a data column, created when the database file is first opened. On any version change,
 * up or down, the table is dropped and recreated, so all stored events are lost.
 */
package ir.zenvadex.data.source.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class AnalyticDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "zenvadexAnalytic.db";
    /**
     * Raising this number triggers onUpgrade on the next open, which discards every stored event.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * _ID comes from BaseColumns, and declaring it INTEGER PRIMARY KEY makes it an alias of
     * SQLite's rowid, so the id returned by insert is the same value that queries read from this
     * column.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + AnalyticDBHelper.AnaliticEntry.TABLE_NAME + " (" +
                    AnalyticDBHelper.AnaliticEntry._ID + " INTEGER PRIMARY KEY," +
                    AnalyticDBHelper.AnaliticEntry.COLUMN_NAME_TIME + " TEXT," +
                    AnalyticDBHelper.AnaliticEntry.COLUMN_NAME_DATA + " TEXT)";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + AnalyticDBHelper.AnaliticEntry.TABLE_NAME;

    public AnalyticDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade policy: discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so this override sends downgrades through the
     * same drop-and-recreate path.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * These names are shared with AnalyticDatabaseDataSource, which builds its inserts, queries
     * and deletes from them.
     */
    public static class AnaliticEntry implements BaseColumns {
        public static final String TABLE_NAME = "event";
        public static final String COLUMN_NAME_TIME = "time";
        public static final String COLUMN_NAME_DATA = "data";
    }


}
