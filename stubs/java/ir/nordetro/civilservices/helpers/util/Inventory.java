// Stand-in for the Cafe Bazaar in-app billing helper's Inventory (the store's billing service is not available
// here): the products the user owns, of which there are none.
package ir.nordetro.civilservices.helpers.util;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }
}
