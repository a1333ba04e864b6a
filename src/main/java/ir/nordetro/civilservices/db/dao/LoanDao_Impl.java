/*
 * Implements LoanDao on a RoomDatabase. The constructor builds three statement adapters whose bind
 * methods copy a Loan's fields into numbered SQL parameters, and insert, delete and update each
 * run one adapter inside its own transaction. The three read methods bind their argument into a
 * pooled RoomSQLiteQuery and look up each column index by name once. They then copy every cursor
 * row into a new Loan through its setters. The column order in each SQL string must stay in step
 * with the parameter positions in its bind method.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import ir.nordetro.civilservices.model.Loan;

import java.util.ArrayList;
import java.util.List;

public class LoanDao_Impl implements LoanDao {
  /**
   * Database handle used by every method: writes open transactions on it and reads run their
   * queries through it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement for one Loan; only insert uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLoan;

  /**
   * Binds only the id into a DELETE; only delete uses it.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLoan;

  /**
   * Binds every column plus the id for the WHERE clause; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLoan;

  /**
   * All three adapters are created here against the same database, so each write method only wraps
   * one adapter call in a transaction.
   */
  public LoanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoan = new EntityInsertionAdapter<Loan>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, while any other id is inserted as given. OR
        // ABORT makes a constraint clash, such as an id already present, fail the statement with
        // an exception.
        return "INSERT OR ABORT INTO `Loan`(`id`,`isFavorite`,`isOver`,`title`,`price`,`priority`,`dueDate`,`installmentRate`,`installmentCount`,`notifCount`,`minderType`,`createdDate`,`alarmDay`,`leftPrice`,`amountOfInstallment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Loan value) {
        // Parameter positions follow the column list above, from 1 for id through 15 for
        // amountOfInstallment; reordering one side without the other stores values in the wrong
        // columns.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; the read methods turn any
        // nonzero value back into true.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOver() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // A null title is written as SQL NULL instead of being passed to bindString.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getPrice());
        stmt.bindLong(6, value.getPriority());
        stmt.bindLong(7, value.getDueDate());
        stmt.bindLong(8, value.getInstallmentRate());
        stmt.bindLong(9, value.getInstallmentCount());
        stmt.bindLong(10, value.getNotifCount());
        stmt.bindLong(11, value.getMinderType());
        stmt.bindLong(12, value.getCreatedDate());
        stmt.bindLong(13, value.getAlarmDay());
        stmt.bindLong(14, value.getLeftPrice());
        stmt.bindLong(15, value.getAmountOfInstallment());
      }
    };
    this.__deletionAdapterOfLoan = new EntityDeletionOrUpdateAdapter<Loan>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so the other fields of the passed Loan are ignored; a Loan
        // whose id is in no row deletes nothing.
        return "DELETE FROM `Loan` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Loan value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLoan = new EntityDeletionOrUpdateAdapter<Loan>(__db) {
      @Override
      public String createQuery() {
        // The SET list rewrites id to the same value it is matched on, so the key stays put while
        // every other column is overwritten from the Loan. If no row has that id, nothing changes
        // and no error is raised.
        return "UPDATE OR ABORT `Loan` SET `id` = ?,`isFavorite` = ?,`isOver` = ?,`title` = ?,`price` = ?,`priority` = ?,`dueDate` = ?,`installmentRate` = ?,`installmentCount` = ?,`notifCount` = ?,`minderType` = ?,`createdDate` = ?,`alarmDay` = ?,`leftPrice` = ?,`amountOfInstallment` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Loan value) {
        // Positions 1 to 15 repeat the insert binding, so both must change together when a column
        // is added.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOver() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getPrice());
        stmt.bindLong(6, value.getPriority());
        stmt.bindLong(7, value.getDueDate());
        stmt.bindLong(8, value.getInstallmentRate());
        stmt.bindLong(9, value.getInstallmentCount());
        stmt.bindLong(10, value.getNotifCount());
        stmt.bindLong(11, value.getMinderType());
        stmt.bindLong(12, value.getCreatedDate());
        stmt.bindLong(13, value.getAlarmDay());
        stmt.bindLong(14, value.getLeftPrice());
        stmt.bindLong(15, value.getAmountOfInstallment());
        // Position 16 is the WHERE id: for a Loan with id 7, parameters 1 and 16 are both 7, and
        // the row with id 7 is updated in place.
        stmt.bindLong(16, value.getId());
      }
    };
  }

  /**
   * The success mark is reached only if the adapter call returns; endTransaction in the finally
   * block then commits, and otherwise rolls back, so a failed insert leaves no partial row.
   */
  @Override
  public void insert(Loan loan) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoan.insert(loan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Loan loan) {
    __db.beginTransaction();
    try {
      // handle returns the count of affected rows, which is discarded here, so callers cannot tell
      // whether a row was removed.
      __deletionAdapterOfLoan.handle(loan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Loan loan) {
    __db.beginTransaction();
    try {
      // The affected-row count is dropped here too, so updating a Loan that was never inserted
      // does nothing without any sign.
      __updateAdapterOfLoan.handle(loan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Loan find(int id) {
    final String _sql = "SELECT * FROM Loan WHERE id=?";
    // The query object comes from a shared pool, sized here for one argument, and the finally
    // block releases it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indexes start at 1, matching the single ? in the SQL.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each index is looked up by name before reading, so the mapping does not depend on the
      // column order of SELECT *; a missing column throws IllegalArgumentException before any row
      // is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfIsOver = _cursor.getColumnIndexOrThrow("isOver");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dueDate");
      final int _cursorIndexOfInstallmentRate = _cursor.getColumnIndexOrThrow("installmentRate");
      final int _cursorIndexOfInstallmentCount = _cursor.getColumnIndexOrThrow("installmentCount");
      final int _cursorIndexOfNotifCount = _cursor.getColumnIndexOrThrow("notifCount");
      final int _cursorIndexOfMinderType = _cursor.getColumnIndexOrThrow("minderType");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfAlarmDay = _cursor.getColumnIndexOrThrow("alarmDay");
      final int _cursorIndexOfLeftPrice = _cursor.getColumnIndexOrThrow("leftPrice");
      final int _cursorIndexOfAmountOfInstallment = _cursor.getColumnIndexOrThrow("amountOfInstallment");
      final Loan _result;
      // Only the first row is read; with no match the method returns null instead of throwing, so
      // callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new Loan();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Reverses the insert encoding: 0 becomes false, 1 or any other nonzero value becomes
        // true.
        _result.setFavorite(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOver);
        _result.setOver(_tmp_1 != 0);
        // A NULL title comes back as a null String, the reverse of the bindNull case on write.
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setPrice(_cursor.getInt(_cursorIndexOfPrice));
        _result.setPriority(_cursor.getInt(_cursorIndexOfPriority));
        _result.setDueDate(_cursor.getInt(_cursorIndexOfDueDate));
        _result.setInstallmentRate(_cursor.getInt(_cursorIndexOfInstallmentRate));
        _result.setInstallmentCount(_cursor.getInt(_cursorIndexOfInstallmentCount));
        _result.setNotifCount(_cursor.getInt(_cursorIndexOfNotifCount));
        _result.setMinderType(_cursor.getInt(_cursorIndexOfMinderType));
        // createdDate is the only column read with getLong; every other numeric column goes
        // through getInt.
        _result.setCreatedDate(_cursor.getLong(_cursorIndexOfCreatedDate));
        _result.setAlarmDay(_cursor.getInt(_cursorIndexOfAlarmDay));
        _result.setLeftPrice(_cursor.getInt(_cursorIndexOfLeftPrice));
        _result.setAmountOfInstallment(_cursor.getInt(_cursorIndexOfAmountOfInstallment));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether or not mapping throws, so the cursor is closed and the pooled statement
      // returned on every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Loan> findAll() {
    final String _sql = "SELECT * FROM Loan";
    // No arguments are bound, so the pooled query is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfIsOver = _cursor.getColumnIndexOrThrow("isOver");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dueDate");
      final int _cursorIndexOfInstallmentRate = _cursor.getColumnIndexOrThrow("installmentRate");
      final int _cursorIndexOfInstallmentCount = _cursor.getColumnIndexOrThrow("installmentCount");
      final int _cursorIndexOfNotifCount = _cursor.getColumnIndexOrThrow("notifCount");
      final int _cursorIndexOfMinderType = _cursor.getColumnIndexOrThrow("minderType");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfAlarmDay = _cursor.getColumnIndexOrThrow("alarmDay");
      final int _cursorIndexOfLeftPrice = _cursor.getColumnIndexOrThrow("leftPrice");
      final int _cursorIndexOfAmountOfInstallment = _cursor.getColumnIndexOrThrow("amountOfInstallment");
      // The list is sized to the row count up front; an empty table gives an empty list, never
      // null.
      final List<Loan> _result = new ArrayList<Loan>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits each row once; without
      // ORDER BY the row order is not fixed.
      while(_cursor.moveToNext()) {
        final Loan _item;
        _item = new Loan();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.setFavorite(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOver);
        _item.setOver(_tmp_1 != 0);
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setPrice(_cursor.getInt(_cursorIndexOfPrice));
        _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
        _item.setDueDate(_cursor.getInt(_cursorIndexOfDueDate));
        _item.setInstallmentRate(_cursor.getInt(_cursorIndexOfInstallmentRate));
        _item.setInstallmentCount(_cursor.getInt(_cursorIndexOfInstallmentCount));
        _item.setNotifCount(_cursor.getInt(_cursorIndexOfNotifCount));
        _item.setMinderType(_cursor.getInt(_cursorIndexOfMinderType));
        _item.setCreatedDate(_cursor.getLong(_cursorIndexOfCreatedDate));
        _item.setAlarmDay(_cursor.getInt(_cursorIndexOfAlarmDay));
        _item.setLeftPrice(_cursor.getInt(_cursorIndexOfLeftPrice));
        _item.setAmountOfInstallment(_cursor.getInt(_cursorIndexOfAmountOfInstallment));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as findAll, filtered by alarmDay: findByDay(15) binds 15 to the single parameter
   * and returns every Loan whose alarmDay is 15, or an empty list if there is none.
   */
  @Override
  public List<Loan> findByDay(int day) {
    final String _sql = "SELECT * FROM Loan WHERE alarmDay=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, day);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfIsOver = _cursor.getColumnIndexOrThrow("isOver");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dueDate");
      final int _cursorIndexOfInstallmentRate = _cursor.getColumnIndexOrThrow("installmentRate");
      final int _cursorIndexOfInstallmentCount = _cursor.getColumnIndexOrThrow("installmentCount");
      final int _cursorIndexOfNotifCount = _cursor.getColumnIndexOrThrow("notifCount");
      final int _cursorIndexOfMinderType = _cursor.getColumnIndexOrThrow("minderType");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfAlarmDay = _cursor.getColumnIndexOrThrow("alarmDay");
      final int _cursorIndexOfLeftPrice = _cursor.getColumnIndexOrThrow("leftPrice");
      final int _cursorIndexOfAmountOfInstallment = _cursor.getColumnIndexOrThrow("amountOfInstallment");
      final List<Loan> _result = new ArrayList<Loan>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Loan _item;
        _item = new Loan();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.setFavorite(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOver);
        _item.setOver(_tmp_1 != 0);
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setPrice(_cursor.getInt(_cursorIndexOfPrice));
        _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
        _item.setDueDate(_cursor.getInt(_cursorIndexOfDueDate));
        _item.setInstallmentRate(_cursor.getInt(_cursorIndexOfInstallmentRate));
        _item.setInstallmentCount(_cursor.getInt(_cursorIndexOfInstallmentCount));
        _item.setNotifCount(_cursor.getInt(_cursorIndexOfNotifCount));
        _item.setMinderType(_cursor.getInt(_cursorIndexOfMinderType));
        _item.setCreatedDate(_cursor.getLong(_cursorIndexOfCreatedDate));
        _item.setAlarmDay(_cursor.getInt(_cursorIndexOfAlarmDay));
        _item.setLeftPrice(_cursor.getInt(_cursorIndexOfLeftPrice));
        _item.setAmountOfInstallment(_cursor.getInt(_cursorIndexOfAmountOfInstallment));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup as find, run on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }
}
