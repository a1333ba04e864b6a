package ir.nordetro.civilservices.fragments.taminEstelamBime;

import java.util.Arrays;

/**
 * One row of the work history: a year at one workshop with the days worked in each month.
 */
public class resultItem {
    int year;
    String title;
    String officeNaem;
    String Type;
    int[] IntArray;

    public void setYear(int year) {
        this.year = year;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOfficeNaem(String officeNaem) {
        this.officeNaem = officeNaem;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public void setIntArray(int[] intArray) {
        this.IntArray = intArray;
    }

    @Override
    public String toString() {
        return year + " " + title + " " + officeNaem + " " + Type + " " + Arrays.toString(IntArray);
    }
}
