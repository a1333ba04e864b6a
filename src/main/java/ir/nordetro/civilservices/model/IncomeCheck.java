/*
 * Room entity for a tracked cheque, stored in a table named after the class because @Entity gives
 * no tableName. It holds the owner, the amount, the bank, the cheque number and the due date split
 * into day, month and year strings. It also holds a reminder type and the reminder date. Every
 * field is a plain getter/setter pair with no checks, so any validation of dates or amounts is up
 * to callers.
 */
package ir.nordetro.civilservices.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A cheque the user tracks; alarmDay is the date ("yyyy/MM/dd") its reminder fires.
 */
@Entity
public class IncomeCheck {

    /**
     * With autoGenerate, leaving id at 0 on insert lets Room assign the next row id; set it only
     * to update or delete an existing row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private boolean isFavorite;
    private String owner;
    /**
     * A long, so amounts beyond the int range still fit.
     */
    private long price;
    private String day;
    private String month;
    private String year;
    private int minderType;
    private String alarmDay;
    private String bank;
    private String number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getMinderType() {
        return minderType;
    }

    public void setMinderType(int minderType) {
        this.minderType = minderType;
    }

    public String getAlarmDay() {
        return alarmDay;
    }

    public void setAlarmDay(String alarmDay) {
        this.alarmDay = alarmDay;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }}
