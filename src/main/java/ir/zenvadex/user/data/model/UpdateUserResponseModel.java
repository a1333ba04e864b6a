package ir.zenvadex.user.data.model;

/**
 * The server's answer to a user update; its fields are not read.
 */
public class UpdateUserResponseModel {
}
