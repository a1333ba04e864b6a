/*
 * Declares Room access to the menus table on top of BaseDao: reading only rows whose status is 1,
 * inserting a list that replaces rows with a clashing key, and updating or deleting any number of
 * Menu entities.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import ir.nordetro.civilservices.model.Menu;

import java.util.List;

@Dao
public interface MenuDao extends BaseDao {

    @Query("SELECT * FROM menus WHERE status = 1")
    List<Menu> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Menu> menus);

    @Update
    public void update(Menu... menus);

    @Delete
    void delete(Menu... menus);

}
