/*
 * Maps OutgoingCheck objects to rows of the OutgoingCheck table through Room's RoomDatabase and
 * SQLite statements. The constructor builds three statement adapters (insert, delete, update), and
 * each write method runs its adapter inside its own transaction. The read methods acquire a pooled
 * RoomSQLiteQuery, run it on the shared database, and copy every column of each row into a new
 * OutgoingCheck through its setters. The column order in each SQL string must match the bind
 * positions and the read order; the adapters and queries all rely on this shared layout of eleven
 * columns.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import ir.nordetro.civilservices.model.OutgoingCheck;

import java.util.ArrayList;
import java.util.List;

public class OutgoingCheckDao_Impl implements OutgoingCheckDao {
  /**
   * Database shared by all adapters and queries; every transaction and query in this class goes
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter; its statement is reused across calls, so insert() binds fresh values each time
   * rather than building new SQL.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOutgoingCheck;

  /**
   * Delete adapter; it matches rows only by id.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOutgoingCheck;

  /**
   * Update adapter; it rewrites every column of the row whose id matches the object's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOutgoingCheck;

  /**
   * All three adapters must be built here before any write method runs, since the write methods
   * call them without null checks.
   */
  public OutgoingCheckDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOutgoingCheck = new EntityInsertionAdapter<OutgoingCheck>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an object whose id is still 0 (for
        // example, new OutgoingCheck() with no setId) is inserted with a NULL id, and the column's
        // own rule decides the stored value. OR ABORT makes a constraint conflict, such as a
        // duplicate id, fail the statement with an exception.
        return "INSERT OR ABORT INTO `OutgoingCheck`(`id`,`isFavorite`,`receiver`,`price`,`day`,`month`,`year`,`minderType`,`alarmDay`,`bank`,`number`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutgoingCheck value) {
        // Positions 1 to 11 follow the column list in createQuery exactly; reordering either side
        // without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers turn any
        // nonzero value back into true.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Nullable string fields are bound with bindNull, because bindString does not accept a
        // null value; price and minderType are primitives and are always bound directly.
        if (value.getReceiver() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceiver());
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
      }
    };
    this.__deletionAdapterOfOutgoingCheck = new EntityDeletionOrUpdateAdapter<OutgoingCheck>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key identifies the row, so the other fields of the passed object have
        // no effect on what is deleted.
        return "DELETE FROM `OutgoingCheck` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutgoingCheck value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOutgoingCheck = new EntityDeletionOrUpdateAdapter<OutgoingCheck>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: once at position 1 in the SET clause and again at position 12 in
        // the WHERE clause. Because both come from getId(), an update never changes a row's id. If
        // no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `OutgoingCheck` SET `id` = ?,`isFavorite` = ?,`receiver` = ?,`price` = ?,`day` = ?,`month` = ?,`year` = ?,`minderType` = ?,`alarmDay` = ?,`bank` = ?,`number` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutgoingCheck value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getReceiver() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceiver());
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
        // This binds the WHERE clause. For example, an object with id 7 updates only the row whose
        // id is 7.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  /**
   * The adapter call runs in its own transaction, so the row is either fully written or not
   * written at all.
   */
  @Override
  public void insert(OutgoingCheck outgoingCheck) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfOutgoingCheck.insert(outgoingCheck);
      // This marks the transaction for commit. It is reached only if the adapter did not throw;
      // otherwise endTransaction rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      // This runs in finally, so the transaction is closed even when the insert throws, for
      // example on an OR ABORT conflict. The exception still reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(OutgoingCheck outgoingCheck) {
    __db.beginTransaction();
    try {
      // handle binds the id and executes the DELETE; a missing id simply deletes nothing.
      __deletionAdapterOfOutgoingCheck.handle(outgoingCheck);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(OutgoingCheck outgoingCheck) {
    __db.beginTransaction();
    try {
      // The update follows the same commit rule as insert: the row changes only if handle returns
      // normally.
      __updateAdapterOfOutgoingCheck.handle(outgoingCheck);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row with the given id, or null when no row matches. Only the first row of the
   * cursor is read.
   */
  @Override
  public OutgoingCheck find(int id) {
    final String _sql = "SELECT * FROM OutgoingCheck WHERE id=?";
    // The second argument is the number of placeholders, which here is 1. The acquired statement
    // must be released in finally so it can return to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before any row is read. If the table lacks any
      // of these columns, getColumnIndexOrThrow throws, and the finally block still frees the
      // cursor and the statement.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfMinderType = _cursor.getColumnIndexOrThrow("minderType");
      final int _cursorIndexOfAlarmDay = _cursor.getColumnIndexOrThrow("alarmDay");
      final int _cursorIndexOfBank = _cursor.getColumnIndexOrThrow("bank");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final OutgoingCheck _result;
      // moveToFirst returns false on an empty result, which is the only path that yields null.
      if(_cursor.moveToFirst()) {
        _result = new OutgoingCheck();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final boolean _tmpIsFavorite;
        // This reverses the 1/0 encoding used when binding: any nonzero stored value reads back as
        // true.
        _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
        _result.setFavorite(_tmpIsFavorite);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        _result.setReceiver(_tmpReceiver);
        final long _tmpPrice;
        _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final String _tmpDay;
        _tmpDay = _cursor.getString(_cursorIndexOfDay);
        _result.setDay(_tmpDay);
        final String _tmpMonth;
        _tmpMonth = _cursor.getString(_cursorIndexOfMonth);
        _result.setMonth(_tmpMonth);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        _result.setYear(_tmpYear);
        final int _tmpMinderType;
        _tmpMinderType = _cursor.getInt(_cursorIndexOfMinderType);
        _result.setMinderType(_tmpMinderType);
        final String _tmpAlarmDay;
        _tmpAlarmDay = _cursor.getString(_cursorIndexOfAlarmDay);
        _result.setAlarmDay(_tmpAlarmDay);
        final String _tmpBank;
        _tmpBank = _cursor.getString(_cursorIndexOfBank);
        _result.setBank(_tmpBank);
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        _result.setNumber(_tmpNumber);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the query's resources are freed
      // on every path, including exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row in the table, or an empty list, never null, when the table is empty.
   */
  @Override
  public List<OutgoingCheck> findAll() {
    final String _sql = "SELECT * FROM OutgoingCheck";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfMinderType = _cursor.getColumnIndexOrThrow("minderType");
      final int _cursorIndexOfAlarmDay = _cursor.getColumnIndexOrThrow("alarmDay");
      final int _cursorIndexOfBank = _cursor.getColumnIndexOrThrow("bank");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      // getCount sizes the list up front. moveToNext starts before the first row, so the loop
      // visits each row once, in cursor order.
      final List<OutgoingCheck> _result = new ArrayList<OutgoingCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OutgoingCheck _item;
        _item = new OutgoingCheck();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpIsFavorite;
        _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
        _item.setFavorite(_tmpIsFavorite);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        _item.setReceiver(_tmpReceiver);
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

  /**
   * Returns the rows whose alarmDay equals the argument exactly, using SQL string equality. For
   * example, "5" does not match "05".
   */
  @Override
  public List<OutgoingCheck> findByDay(String alarmDay) {
    final String _sql = "SELECT * FROM OutgoingCheck WHERE alarmDay=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. Since = with NULL is never true in SQL, a null
    // alarmDay always yields an empty list, even if some rows have a NULL alarmDay.
    if (alarmDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alarmDay);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfMinderType = _cursor.getColumnIndexOrThrow("minderType");
      final int _cursorIndexOfAlarmDay = _cursor.getColumnIndexOrThrow("alarmDay");
      final int _cursorIndexOfBank = _cursor.getColumnIndexOrThrow("bank");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      // Each row is read the same way as in findAll. A row with NULL string columns gets null
      // fields, because getString returns null for NULL values.
      final List<OutgoingCheck> _result = new ArrayList<OutgoingCheck>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OutgoingCheck _item;
        _item = new OutgoingCheck();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpIsFavorite;
        _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite) != 0;
        _item.setFavorite(_tmpIsFavorite);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        _item.setReceiver(_tmpReceiver);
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
}
