/*
 * Room entity for a tracked loan, stored in a table named after the class. It keeps the amount,
 * the remaining amount, the instalment size, rate and count, a priority and a due date. It also
 * keeps a reminder setup (type, count and alarm day), favourite and finished flags, and a long
 * creation value. The fields are independent getter/setter pairs, so nothing here keeps leftPrice,
 * price and the instalment figures consistent with one another.
 */
package ir.nordetro.civilservices.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A loan the user tracks; alarmDay is the day of the month its reminder fires.
 */
@Entity
public class Loan {

    /**
     * Leave at 0 before insert so Room generates the id; a set id addresses an existing row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private boolean isFavorite;
    private boolean isOver;
    private String title;
    /**
     * An int, so amounts here range up to 2,147,483,647, unlike the long amounts of the cheque
     * entities.
     */
    private int price;
    private int priority;
    private int dueDate;
    private int installmentRate;
    private int installmentCount;
    private int notifCount;
    private int minderType;
    private long createdDate;
    private int alarmDay;
    private int leftPrice;
    private int amountOfInstallment;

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

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean over) {
        isOver = over;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getDueDate() {
        return dueDate;
    }

    public void setDueDate(int dueDate) {
        this.dueDate = dueDate;
    }

    public int getInstallmentRate() {
        return installmentRate;
    }

    public void setInstallmentRate(int installmentRate) {
        this.installmentRate = installmentRate;
    }

    public int getInstallmentCount() {
        return installmentCount;
    }

    public void setInstallmentCount(int installmentCount) {
        this.installmentCount = installmentCount;
    }

    public int getNotifCount() {
        return notifCount;
    }

    public void setNotifCount(int notifCount) {
        this.notifCount = notifCount;
    }

    public int getMinderType() {
        return minderType;
    }

    public void setMinderType(int minderType) {
        this.minderType = minderType;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getAlarmDay() {
        return alarmDay;
    }

    public void setAlarmDay(int alarmDay) {
        this.alarmDay = alarmDay;
    }

    public int getLeftPrice() {
        return leftPrice;
    }

    public void setLeftPrice(int leftPrice) {
        this.leftPrice = leftPrice;
    }

    public int getAmountOfInstallment() {
        return amountOfInstallment;
    }

    public void setAmountOfInstallment(int amountOfInstallment) {
        this.amountOfInstallment = amountOfInstallment;
    }}
