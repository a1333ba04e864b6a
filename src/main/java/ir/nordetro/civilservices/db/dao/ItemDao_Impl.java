/*
 * Implements ItemDao over a RoomDatabase. One insertion adapter built in the constructor binds
 * twelve Item fields to INSERT OR REPLACE, insert runs it over a list in one transaction, and
 * getAll rebuilds an Item from each row with status 1. The view field is the one value that passes
 * through Converters: it is written as JSON text and parsed back into a JSONArray. The three
 * booleans are stored as 1 or 0.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import ir.nordetro.civilservices.db.Converters;
import ir.nordetro.civilservices.model.Item;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

@SuppressWarnings("unchecked")
public class ItemDao_Impl implements ItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfItem;

  public ItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused; the column list in createQuery must keep the same order as bind
    // positions 1 to 12.
    this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `items`(`id`,`menu_id`,`title`,`is_new`,`type`,`view`,`ordering`,`status`,`cover`,`thumbnail`,`is_free`,`featured`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMenuId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        // is_new, is_free and featured are each written as 1 for true and 0 for false.
        final int _tmp;
        _tmp = value.isNew() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // type, ordering and status are ints bound as longs; status decides whether getAll returns
        // the item later.
        stmt.bindLong(5, value.getType());
        final String _tmp_1;
        // A null view turns into null text and is bound as SQL NULL; otherwise the array's JSON
        // text, such as [1,2], is stored.
        _tmp_1 = Converters.fromJSONArray(value.getView());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        stmt.bindLong(7, value.getOrdering());
        stmt.bindLong(8, value.getStatus());
        if (value.getCover() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCover());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnail());
        }
        final int _tmp_2;
        _tmp_2 = value.isFree() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isFeatured() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
      }
    };
  }

  @Override
  public void insert(List<Item> items) {
    // If one item fails, the missing setTransactionSuccessful makes endTransaction roll back, so
    // none of the list is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Item> getAll() {
    // Only rows with status exactly 1 come back; an item stored with status 0 or 2 stays in the
    // table but is never read by this method.
    final String _sql = "SELECT * FROM items WHERE status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are found once by column name before the loop; a missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMenuId = _cursor.getColumnIndexOrThrow("menu_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfView = _cursor.getColumnIndexOrThrow("view");
      final int _cursorIndexOfOrdering = _cursor.getColumnIndexOrThrow("ordering");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
      final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("is_free");
      final int _cursorIndexOfFeatured = _cursor.getColumnIndexOrThrow("featured");
      // Sized from getCount so the list does not regrow while rows are added.
      final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item _item;
        _item = new Item();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpMenuId;
        _tmpMenuId = _cursor.getString(_cursorIndexOfMenuId);
        _item.setMenuId(_tmpMenuId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        // Any nonzero value reads as true; for example, 1 gives true and 0 gives false.
        _tmpIsNew = _tmp != 0;
        _item.setNew(_tmpIsNew);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final JSONArray _tmpView;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfView);
        // Text that does not parse as a JSON array comes back as a null view instead of failing
        // the whole read, and a SQL NULL also gives null.
        _tmpView = Converters.toJSONArray(_tmp_1);
        _item.setView(_tmpView);
        final int _tmpOrdering;
        _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        _item.setOrdering(_tmpOrdering);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _item.setCover(_tmpCover);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.setThumbnail(_tmpThumbnail);
        final boolean _tmpIsFree;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_2 != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpFeatured;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfFeatured);
        _tmpFeatured = _tmp_3 != 0;
        _item.setFeatured(_tmpFeatured);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and pooled query are freed whether the loop completes or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
