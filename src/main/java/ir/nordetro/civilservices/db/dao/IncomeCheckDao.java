/*
 * Declares storage for income checks: single-row insert, delete and update, a read of every row,
 * and a read of rows whose alarmDay text equals the given day. It does not extend BaseDao.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import ir.nordetro.civilservices.model.IncomeCheck;

import java.util.List;

@Dao
public interface IncomeCheckDao {

    @Insert
    void insert(IncomeCheck incomeCheck);

    @Delete
    void delete(IncomeCheck incomeCheck);

    @Update
    void update(IncomeCheck incomeCheck);

    @Query("SELECT * FROM IncomeCheck")
    List<IncomeCheck> findAll();

    @Query("SELECT * FROM IncomeCheck WHERE alarmDay=:day")
    List<IncomeCheck> findByDay(String day);
}
