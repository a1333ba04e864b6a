package ir.nordetro.civilservices.gadgets;

/**
 * Declares no fields or methods, so instances carry no state or behaviour.
 */
public class GadgetHelper {
}
