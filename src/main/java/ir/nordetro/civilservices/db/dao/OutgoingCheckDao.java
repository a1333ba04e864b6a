/*
 * Declares Room operations on the OutgoingCheck table: insert, delete and update of one check,
 * lookup by id, and lists of all checks or of those whose alarmDay matches.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import ir.nordetro.civilservices.model.OutgoingCheck;

import java.util.List;

@Dao
public interface OutgoingCheckDao {

    @Insert
    void insert(OutgoingCheck outgoingCheck);

    @Delete
    void delete(OutgoingCheck outgoingCheck);

    @Update
    void update(OutgoingCheck outgoingCheck);

    @Query("SELECT * FROM OutgoingCheck WHERE id=:id")
    OutgoingCheck find(int id);

    @Query("SELECT * FROM OutgoingCheck")
    List<OutgoingCheck> findAll();

    /**
     * The day arrives as a String, so it is bound as a text parameter in the alarmDay comparison.
     */
    @Query("SELECT * FROM OutgoingCheck WHERE alarmDay=:day")
    List<OutgoingCheck> findByDay(String day);
}
