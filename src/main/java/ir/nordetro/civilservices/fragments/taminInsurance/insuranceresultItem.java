package ir.nordetro.civilservices.fragments.taminInsurance;

import com.alespero.expandablecardview.InsuranceItem;

import java.util.ArrayList;

/**
 * One prescription: its date, type, physician and province, and the items on it.
 */
public class insuranceresultItem {
    String date;
    String Type;
    String doctor;
    String state;
    private ArrayList<InsuranceItem> insuranceItems;

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<InsuranceItem> getInsuranceItems() {
        return insuranceItems;
    }

    public void setInsuranceItems(ArrayList<InsuranceItem> insuranceItems) {
        this.insuranceItems = insuranceItems;
    }

    @Override
    public String toString() {
        return date + " " + Type + " " + doctor + " " + state + " " + insuranceItems;
    }
}
