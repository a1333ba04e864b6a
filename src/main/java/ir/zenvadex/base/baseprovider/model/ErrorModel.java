/*
 * Holds an error's code, status, message, type and detail. The no-argument constructor leaves
 * every field null. The three-argument one sets only code, message and type.
 */
package ir.zenvadex.base.baseprovider.model;

/**
 * Error body of the server, or a local error built by ErrorHandler.
 */
public class ErrorModel {
    /**
     * Boxed, so it stays null until set rather than defaulting to 0.
     */
    private Integer code;
    private String status;
    private String message;
    private String type;
    private String detail;

    public ErrorModel() {
    }

    public ErrorModel(int code, String message, String type) {
        this.code = code;
        this.message = message;
        this.type = type;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so an unset message prints as message='null' while
        // an unset code prints as a bare code=null.
        return "ErrorModel{code=" + code + ", status='" + status + "', message='" + message
                + "', type='" + type + "', detail='" + detail + "'}";
    }
}
