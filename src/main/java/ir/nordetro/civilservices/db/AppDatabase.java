/*
 * Declares the Room database with seven entity tables at schema version 20, using Converters for
 * column types, and exposes seven DAO accessors. Its clearAllTables empties all seven tables in
 * one go and then compacts the database file.
 */
package ir.nordetro.civilservices.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import ir.nordetro.civilservices.db.dao.CategoryDao;
import ir.nordetro.civilservices.db.dao.GadgetDao;
import ir.nordetro.civilservices.db.dao.IncomeCheckDao;
import ir.nordetro.civilservices.db.dao.ItemDao;
import ir.nordetro.civilservices.db.dao.LoanDao;
import ir.nordetro.civilservices.db.dao.MenuDao;
import ir.nordetro.civilservices.db.dao.OutgoingCheckDao;
import ir.nordetro.civilservices.model.Category;
import ir.nordetro.civilservices.model.Gadget;
import ir.nordetro.civilservices.model.IncomeCheck;
import ir.nordetro.civilservices.model.Item;
import ir.nordetro.civilservices.model.Loan;
import ir.nordetro.civilservices.model.Menu;
import ir.nordetro.civilservices.model.OutgoingCheck;

@Database(entities = {Item.class, Menu.class, Category.class, Gadget.class, Loan.class,
        IncomeCheck.class, OutgoingCheck.class}, version = 20)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    public abstract ItemDao itemDao();

    public abstract MenuDao menuDao();

    public abstract CategoryDao categoryDao();

    public abstract GadgetDao gadgetDao();

    public abstract LoanDao loanDao();

    public abstract IncomeCheckDao IncomeCheckDao();

    public abstract OutgoingCheckDao OutgoingCheckDao();

    /**
     * Empties every table in one transaction; foreign keys are checked only at its end, so the
     * order of the deletes does not matter.
     */
    @Override
    public void clearAllTables() {
        // Room throws here on the main thread, because the deletes and VACUUM block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // These names must match the entities' table names; a table missing from the list is
            // not cleared.
            for (String table : new String[]{"items", "menus", "categories", "gadgets", "Loan",
                    "IncomeCheck", "OutgoingCheck"}) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            // Commits when the transaction was marked successful; otherwise all the deletes are
            // rolled back.
            endTransaction();
            // Runs even after a failure. The FULL checkpoint copies the write-ahead log into the
            // main file, and the cursor is closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer one is still
            // open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
