/*
 * Implements GadgetDao over a RoomDatabase with two reusable statements made in the constructor:
 * an insertion adapter that binds eleven Gadget fields to INSERT OR REPLACE, and a shared DELETE
 * that empties the table. insert and truncate each open and commit their own transaction, so each
 * call succeeds or rolls back on its own. getAll reads every row, whatever its status, and turns
 * the integer flags back into booleans.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import ir.nordetro.civilservices.model.Gadget;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class GadgetDao_Impl implements GadgetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGadget;

  private final SharedSQLiteStatement __preparedStmtOfTruncate;

  public GadgetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // One adapter instance serves every insert call; the column list in createQuery must stay in
    // the same order as bind positions 1 to 11.
    this.__insertionAdapterOfGadget = new EntityInsertionAdapter<Gadget>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `gadgets`(`name`,`title`,`category`,`color`,`data`,`icon`,`instant`,`favorite`,`ordering`,`is_new`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gadget value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindLong(3, value.getCategory());
        stmt.bindLong(4, value.getColor());
        if (value.getData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getData());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIcon());
        }
        if (value.getInstant() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInstant());
        }
        // Booleans are stored as 1 for true and 0 for false; for example, a favorite gadget writes
        // 1 into column 8.
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getOrdering());
        final int _tmp_1;
        _tmp_1 = value.isNew() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, value.getStatus());
      }
    };
    // A SharedSQLiteStatement keeps one compiled DELETE and hands it out through acquire and
    // release, so repeated truncate calls reuse it.
    this.__preparedStmtOfTruncate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gadgets";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<Gadget> gadgets) {
    // A failure partway through the list skips setTransactionSuccessful, so endTransaction rolls
    // back and no gadget from the call is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGadget.insert(gadgets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void truncate() {
    // The statement is acquired before the transaction opens and released only after it ends, in
    // the finally block, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTruncate.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTruncate.release(_stmt);
    }
  }

  @Override
  public List<Gadget> getAll() {
    // Unlike the category and item reads, there is no status filter, so rows of every status come
    // back; the query binds no arguments.
    final String _sql = "SELECT * FROM gadgets";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfInstant = _cursor.getColumnIndexOrThrow("instant");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final int _cursorIndexOfOrdering = _cursor.getColumnIndexOrThrow("ordering");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // getCount sizes the list up front so adding each row never regrows it.
      final List<Gadget> _result = new ArrayList<Gadget>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Gadget _item;
        _item = new Gadget();
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.setData(_tmpData);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpInstant;
        _tmpInstant = _cursor.getString(_cursorIndexOfInstant);
        _item.setInstant(_tmpInstant);
        final boolean _tmpFavorite;
        // Any nonzero stored value reads as true: 1 or 2 gives true, and only 0 gives false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        _item.setFavorite(_tmpFavorite);
        final int _tmpOrdering;
        _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        _item.setOrdering(_tmpOrdering);
        final boolean _tmpIsNew;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_1 != 0;
        _item.setNew(_tmpIsNew);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the pooled query frees both whether the loop
      // finished or threw.
      _cursor.close();
      _statement.release();
    }
  }
}
