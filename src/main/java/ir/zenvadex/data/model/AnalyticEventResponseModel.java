package ir.zenvadex.data.model;

/**
 * One element of the server's answer to an events upload; its fields are not read.
 */
public class AnalyticEventResponseModel {
}
