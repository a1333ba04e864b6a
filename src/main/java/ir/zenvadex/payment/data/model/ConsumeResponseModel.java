package ir.zenvadex.payment.data.model;

/**
 * Gson model of the consume reply; its body is not read.
 */
public class ConsumeResponseModel {
}
