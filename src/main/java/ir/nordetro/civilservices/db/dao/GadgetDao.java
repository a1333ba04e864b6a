/*
 * Declares gadget storage: read every gadget regardless of status, delete all rows through
 * truncate, and bulk insert where a row clashing on a key replaces the stored one.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import ir.nordetro.civilservices.model.Gadget;

import java.util.List;

@Dao
public interface GadgetDao extends BaseDao {

    @Query("SELECT * FROM gadgets")
    List<Gadget> getAll();

    @Query("DELETE FROM gadgets")
    void truncate();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Gadget> gadgets);
}
