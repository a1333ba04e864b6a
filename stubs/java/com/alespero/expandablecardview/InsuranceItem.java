// Stand-in for com.alespero.expandablecardview.InsuranceItem of the app author's fork of
// alespero's ExpandableCardView (no published release has it): one line of a prescription.
package com.alespero.expandablecardview;

public class InsuranceItem {
    private final String name;
    private final String qty;
    private final String share;
    private final String price;

    public InsuranceItem(String name, String qty, String share, String price) {
        this.name = name;
        this.qty = qty;
        this.share = share;
        this.price = price;
    }

    @Override
    public String toString() {
        return name + " × " + qty + " | " + share + " / " + price;
    }
}
