/*
 * Checks the Room DAOs of AppDatabase against a fresh in-memory database for each test. A loan
 * goes through insert, lookup by reminder day, update, lookup by id and delete. Income and
 * outgoing cheques are kept in separate tables and found by their alarm-day string. Robolectric is
 * configured with the plain Application rather than the app's own.
 */
package ir.nordetro.civilservices.db;

import android.app.Application;
import android.arch.persistence.room.Room;

import ir.nordetro.civilservices.model.IncomeCheck;
import ir.nordetro.civilservices.model.Loan;
import ir.nordetro.civilservices.model.OutgoingCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoanAndChequeDaoTest {

    private AppDatabase db;

    @Before
    public void open() {
        // An in-memory database keeps nothing between tests. allowMainThreadQueries is needed
        // because the DAO calls run on the test's main thread, where Room otherwise throws
        // IllegalStateException.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        // Closing after each test pairs with the new build in open(), so each test sees empty
        // tables.
        db.close();
    }

    @Test
    public void aSavedLoanIsFoundByItsReminderDayAndKeepsItsChanges() {
        Loan loan = new Loan();
        loan.setTitle("car");
        loan.setPrice(120000000);
        loan.setPriority(1);
        loan.setInstallmentRate(5);
        loan.setInstallmentCount(24);
        loan.setAlarmDay(3);
        // 1545000000000 is far beyond int range, so reading it back unchanged shows the column
        // keeps the full long.
        loan.setCreatedDate(1545000000000L);
        db.loanDao().insert(loan);

        // Only alarm day 3 matches, and the check for day 4 below shows the lookup filters by day.
        List<Loan> due = db.loanDao().findByDay(3);
        assertEquals(1, due.size());
        assertTrue(db.loanDao().findByDay(4).isEmpty());

        Loan saved = due.get(0);
        assertEquals("car", saved.getTitle());
        assertEquals(1545000000000L, saved.getCreatedDate());
        saved.setOver(true);
        saved.setNotifCount(1);
        db.loanDao().update(saved);
        // find reloads the row by its generated id, so the changed flag and count prove update
        // wrote them.
        Loan again = db.loanDao().find(saved.getId());
        assertTrue(again.isOver());
        assertEquals(1, again.getNotifCount());

        db.loanDao().delete(again);
        // After delete, find returns null for that id.
        assertNull(db.loanDao().find(saved.getId()));
    }

    @Test
    public void chequesAreFoundByTheirAlarmDateInTheirOwnTables() {
        IncomeCheck income = new IncomeCheck();
        income.setOwner("Ali");
        // 5000000000 exceeds int range, checking that the price column keeps the full long.
        income.setPrice(5000000000L);
        income.setAlarmDay("1403/12/28");
        income.setFavorite(true);
        db.IncomeCheckDao().insert(income);

        OutgoingCheck outgoing = new OutgoingCheck();
        outgoing.setReceiver("Sara");
        outgoing.setAlarmDay("1403/12/28");
        db.OutgoingCheckDao().insert(outgoing);

        // The alarm day is matched as an exact string, so the next day's string finds nothing.
        List<IncomeCheck> due = db.IncomeCheckDao().findByDay("1403/12/28");
        assertEquals(1, due.size());
        assertEquals("Ali", due.get(0).getOwner());
        assertEquals(5000000000L, due.get(0).getPrice());
        assertTrue(due.get(0).isFavorite());
        assertTrue(db.IncomeCheckDao().findByDay("1403/12/29").isEmpty());
        assertEquals("Sara", db.OutgoingCheckDao().findByDay("1403/12/28").get(0).getReceiver());

        // Deleting the income cheque empties its table while the outgoing table keeps its one row,
        // showing the two kinds are stored apart.
        db.IncomeCheckDao().delete(due.get(0));
        assertTrue(db.IncomeCheckDao().findAll().isEmpty());
        assertEquals(1, db.OutgoingCheckDao().findAll().size());
    }
}
