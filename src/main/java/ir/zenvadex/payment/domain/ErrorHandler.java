/*
 * Builds SonSuccess result objects that pair a PaymentVariable result code with a detail text.
 * mapError folds server codes 601 to 699 and exactly 500 into the generic error code and passes
 * every other code through unchanged. The other three methods return fixed results: one for
 * success, and two that both give the missing-token code with the same text.
 */
package ir.zenvadex.payment.domain;

import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.payment.domain.model.SonSuccess;

public class ErrorHandler {

    static public SonSuccess mapError(ErrorModel errorModel){
        SonSuccess success = new SonSuccess();
        // Both bounds are exclusive, so 650 becomes RESPONSE_RESULT_ERROR (6), while 600 and 700
        // fall through to the pass-through branch.
        if (errorModel.getCode() > 600 && errorModel.getCode() < 700) {
            success.setErrorCode(PaymentVariable.RESPONSE_RESULT_ERROR);
            success.setErrorDetail("RESPONSE_RESULT_ERROR");
        } else if (errorModel.getCode() == 500) {
            success.setErrorCode(PaymentVariable.RESPONSE_RESULT_ERROR);
            success.setErrorDetail("RESPONSE_RESULT_ERROR");

        } else {
            // Any other code keeps its own number and detail, so 404 stays 404 with the model's
            // detail text.
            success.setErrorCode(errorModel.getCode());
            success.setErrorDetail(errorModel.getDetail());
        }
        return success;
    }

    static public SonSuccess mapErrorToken(){
        SonSuccess success = new SonSuccess();
        success.setErrorCode(PaymentVariable.RESPONSE_RESULT_MISSING_TOKEN);
        success.setErrorDetail("Missing token");
        return success;
    }

    public static SonSuccess mapSuccess() {
        SonSuccess success = new SonSuccess();
        success.setErrorCode(PaymentVariable.RESPONSE_RESULT_OK);
        success.setErrorDetail("success");
        return success;
    }

    static public SonSuccess mapErrorClientAccess(){
        SonSuccess success = new SonSuccess();
        success.setErrorCode(PaymentVariable.RESPONSE_RESULT_MISSING_TOKEN);
        success.setErrorDetail("Missing token");
        return success;
    }


}
