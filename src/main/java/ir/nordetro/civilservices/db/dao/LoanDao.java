/*
 * Declares the Room operations on the Loan table: insert, delete and update of one Loan, lookup of
 * a single Loan by id, and lists of all Loans or of those whose alarmDay equals the given day.
 */
package ir.nordetro.civilservices.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import ir.nordetro.civilservices.model.Loan;

import java.util.List;

@Dao
public interface LoanDao {

    @Insert
    void insert(Loan loan);

    @Delete
    void delete(Loan loan);

    @Update
    void update(Loan loan);

    @Query("SELECT * FROM Loan WHERE id=:id")
    Loan find(int id);

    @Query("SELECT * FROM Loan")
    List<Loan> findAll();

    @Query("SELECT * FROM Loan WHERE alarmDay=:day")
    List<Loan> findByDay(int day);
}
