/*
 * Holds one shared static multiplier that JSONParser applies to parsed prices.
 */
package ir.nordetro.civilservices.util;

public class CurrencyUtil {
    public static int RUPEE_COST;
}
