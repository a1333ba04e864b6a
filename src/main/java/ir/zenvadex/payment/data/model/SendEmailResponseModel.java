package ir.zenvadex.payment.data.model;

/**
 * Gson model of the invoice e-mail reply; its body is not read.
 */
public class SendEmailResponseModel {
}
