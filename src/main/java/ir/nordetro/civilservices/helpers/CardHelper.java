package ir.nordetro.civilservices.helpers;

/**
 * Names the bank-card requests (its simple name is the request tag).
 */
public class CardHelper {
}
