package ir.zenvadex.payment.domain.model;

/**
 * Result of a payment use case: an error code (0 for success) and its detail. The other Son*
 * results extend it.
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
