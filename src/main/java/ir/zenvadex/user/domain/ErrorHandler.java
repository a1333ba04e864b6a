/*
 * Builds SonSuccess results holding an error code and detail text. One copies both from an
 * ErrorModel, and the others fill fixed values for a missing token, a client-access failure and
 * success (code 0).
 */
package ir.zenvadex.user.domain;

import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.user.domain.model.SonSuccess;

public class ErrorHandler {

  /**
   * Copies the code and detail from the model unchanged.
   */
  public static SonSuccess mapError(ErrorModel error) {
    SonSuccess response = new SonSuccess();
    response.setErrorCode(error.getCode());
    response.setErrorDetail(error.getDetail());

    return response;
  }

  public static SonSuccess mapErrorToken() {
    SonSuccess response = new SonSuccess();
    response.setErrorCode(-1007);
    response.setErrorDetail("Missing token");
    return response;
  }

  public static SonSuccess mapSuccess() {
    SonSuccess response = new SonSuccess();
    response.setErrorCode(0);
    response.setErrorDetail("success");
    return response;
  }

  /**
   * Gives the same code -1007 and detail as mapErrorToken.
   */
  public static SonSuccess mapErrorClientAccess() {
    SonSuccess response = new SonSuccess();
    response.setErrorCode(-1007);
    response.setErrorDetail("Missing token");
    return response;
  }
}
