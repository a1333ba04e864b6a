package ir.zenvadex.payment.data.model;

/**
 * Gson model of the cancel-order reply; its body is not read.
 */
public class CancelOrderResponseModel {
}
