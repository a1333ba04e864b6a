/*
 * Declares category storage: a read that returns only rows whose status equals 1, and a bulk
 * insert in which a row clashing on a key replaces the stored one.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import ir.nordetro.civilservices.model.Category;

import java.util.List;

@Dao
public interface CategoryDao extends BaseDao {

    @Query("SELECT * FROM categories WHERE status = 1")
    List<Category> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Category> categories);
}
