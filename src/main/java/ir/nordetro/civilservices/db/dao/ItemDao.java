/*
 * Declares item storage: a read of rows whose status is 1, and a bulk insert in which a row
 * clashing on a key replaces the stored one.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import ir.nordetro.civilservices.model.Item;

import java.util.List;

@Dao
public interface ItemDao extends BaseDao {

    @Query("SELECT * FROM items WHERE status = 1")
    List<Item> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Item> items);
}
