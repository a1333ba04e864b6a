package ir.zenvadex.payment;

/**
 * Mobile operators a price can be asked for: MTN (Irancell) or MCI (Hamrah-e Aval).
 */
public enum Operator {
    MTN,
    MCI
}
