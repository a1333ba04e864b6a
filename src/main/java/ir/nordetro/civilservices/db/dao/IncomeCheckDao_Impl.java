/*
 * Implements IncomeCheckDao over a RoomDatabase using three reusable statement objects built in
 * the constructor: an insertion adapter, a deletion adapter keyed on id, and an update adapter
 * that rewrites all eleven columns. Each write method wraps its single statement in a transaction.
 * Both reads share the same row-to-object mapping and differ only in the alarmDay filter. Its
 * insert uses OR ABORT rather than the REPLACE of the list inserts, so a constraint clash throws
 * instead of replacing a row.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import ir.nordetro.civilservices.model.IncomeCheck;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class IncomeCheckDao_Impl implements IncomeCheckDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfIncomeCheck;

  /**
   * Deletes by id only; the other fields of the passed object are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfIncomeCheck;

  /**
   * Updates every column of the row whose id matches the passed object's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfIncomeCheck;

  public IncomeCheckDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert, delete and update adapters are each built once and reused for every call on this
    // DAO.
    this.__insertionAdapterOfIncomeCheck = new EntityInsertionAdapter<IncomeCheck>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL instead of an id of 0, so when id is an integer primary key
        // SQLite chooses the key. For example, id 0 inserts with a new key, while id 7 inserts as
        // 7 and, under OR ABORT, throws if row 7 already exists.
        return "INSERT OR ABORT INTO `IncomeCheck`(`id`,`isFavorite`,`owner`,`price`,`day`,`month`,`year`,`minderType`,`alarmDay`,`bank`,`number`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IncomeCheck value) {
        // An id of 0 is the value the nullif in the statement turns into NULL.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // The favorite flag is stored as 1 for true and 0 for false, and read back as true for any
        // nonzero value.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getOwner() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOwner());
        }
        // price is written with bindLong and read with getLong, so no narrowing to int happens in
        // this DAO.
        stmt.bindLong(4, value.getPrice());
        if (value.getDay() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDay());
        }
        if (value.getMonth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMonth());
        }
        if (value.getYear() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getYear());
        }
        // minderType is an int code stored as is; its value is not checked here.
        stmt.bindLong(8, value.getMinderType());
        // alarmDay is stored as text and is the column findByDay compares against, so the text
        // written here must exactly equal the day string later passed to that query.
        if (value.getAlarmDay() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAlarmDay());
        }
        if (value.getBank() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBank());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNumber());
        }
      }
    };
    this.__deletionAdapterOfIncomeCheck = new EntityDeletionOrUpdateAdapter<IncomeCheck>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `IncomeCheck` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IncomeCheck value) {
        // Only the id is bound: a row is removed when its id matches, and an id with no matching
        // row removes nothing without an error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfIncomeCheck = new EntityDeletionOrUpdateAdapter<IncomeCheck>(__db) {
      @Override
      public String createQuery() {
        // id appears both in SET and in WHERE; both slots get the same value, so the key itself
        // never changes.
        return "UPDATE OR ABORT `IncomeCheck` SET `id` = ?,`isFavorite` = ?,`owner` = ?,`price` = ?,`day` = ?,`month` = ?,`year` = ?,`minderType` = ?,`alarmDay` = ?,`bank` = ?,`number` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IncomeCheck value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getOwner() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOwner());
        }
        stmt.bindLong(4, value.getPrice());
        if (value.getDay() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDay());
        }
        if (value.getMonth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMonth());
        }
        if (value.getYear() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getYear());
        }
        stmt.bindLong(8, value.getMinderType());
        if (value.getAlarmDay() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAlarmDay());
        }
        if (value.getBank() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBank());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNumber());
        }
        // Slot 12 is the WHERE id; an object whose id matches no row updates nothing and raises no
        // error.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  @Override
  public void insert(IncomeCheck incomeCheck) {
    // One insert per transaction; if the insert aborts on a constraint, the exception skips
    // setTransactionSuccessful and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIncomeCheck.insert(incomeCheck);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(IncomeCheck incomeCheck) {
    // The same commit-or-roll-back pattern as insert, here around a single delete by id.
    __db.beginTransaction();
    try {
      __deletionAdapterOfIncomeCheck.handle(incomeCheck);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(IncomeCheck incomeCheck) {
    __db.beginTransaction();
    try {
      // An update that would break a constraint aborts and throws, and the rollback leaves the row
      // as it was.
      __updateAdapterOfIncomeCheck.handle(incomeCheck);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IncomeCheck> findAll() {
    // Reads all rows with no order clause, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM IncomeCheck";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once; a renamed column makes getColumnIndexOrThrow throw
      // rather than read the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfMinderType = _cursor.getColumnIndexOrThrow("minderType");
      final int _cursorIndexOfAlarmDay = _cursor.getColumnIndexOrThrow("alarmDay");
      final int _cursorIndexOfBank = _cursor.getColumnIndexOrThrow("bank");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final List<IncomeCheck> _result = new ArrayList<IncomeCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IncomeCheck _item;
        _item = new IncomeCheck();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        _item.setFavorite(_tmpIsFavorite);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _item.setOwner(_tmpOwner);
        final long _tmpPrice;
        _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpDay;
        _tmpDay = _cursor.getString(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        final String _tmpMonth;
        _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        _item.setMonth(_tmpMonth);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final int _tmpMinderType;
        _tmpMinderType = _cursor.getInt(_cursorIndexOfMinderType);
        _item.setMinderType(_tmpMinderType);
        final String _tmpAlarmDay;
        _tmpAlarmDay = _cursor.getString(_cursorIndexOfAlarmDay);
        _item.setAlarmDay(_tmpAlarmDay);
        final String _tmpBank;
        _tmpBank = _cursor.getString(_cursorIndexOfBank);
        _item.setBank(_tmpBank);
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        _item.setNumber(_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IncomeCheck> findByDay(String day) {
    final String _sql = "SELECT * FROM IncomeCheck WHERE alarmDay=?";
    // One bind slot for the day argument; the pooled query is returned by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null day binds SQL NULL, and alarmDay = NULL is never true in SQL, so findByDay(null)
    // returns an empty list even for rows whose alarmDay is null.
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The mapping below repeats findAll's line for line, so a new column has to be added in both
      // methods.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfMinderType = _cursor.getColumnIndexOrThrow("minderType");
      final int _cursorIndexOfAlarmDay = _cursor.getColumnIndexOrThrow("alarmDay");
      final int _cursorIndexOfBank = _cursor.getColumnIndexOrThrow("bank");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final List<IncomeCheck> _result = new ArrayList<IncomeCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IncomeCheck _item;
        _item = new IncomeCheck();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        _item.setFavorite(_tmpIsFavorite);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _item.setOwner(_tmpOwner);
        final long _tmpPrice;
        _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpDay;
        _tmpDay = _cursor.getString(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        final String _tmpMonth;
        _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        _item.setMonth(_tmpMonth);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final int _tmpMinderType;
        _tmpMinderType = _cursor.getInt(_cursorIndexOfMinderType);
        _item.setMinderType(_tmpMinderType);
        final String _tmpAlarmDay;
        _tmpAlarmDay = _cursor.getString(_cursorIndexOfAlarmDay);
        _item.setAlarmDay(_tmpAlarmDay);
        final String _tmpBank;
        _tmpBank = _cursor.getString(_cursorIndexOfBank);
        _item.setBank(_tmpBank);
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        _item.setNumber(_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and query are freed even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
