package ir.zenvadex.user.domain.model;

/**
 * Outcome of a user call: error code 0 (or none) for success, with the error's text otherwise.
 */
public class SonSuccess {
    private Integer errorCode;
    private String errorDetail;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
