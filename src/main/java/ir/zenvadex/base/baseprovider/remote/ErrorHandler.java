/*
 * Turns failed network calls into ErrorModel objects that carry a numeric code and a localized
 * detail message. mapError(ResponseBody, int) handles a response that came back with an error body
 * and status, while mapError(Throwable), mapCancelError, mapExceptionError and
 * getUserTokenNotFound build models for calls that produced no usable response. Each path resolves
 * its text in two steps: getHttpError reduces an int code to an HttpError constant, and
 * getStringResource turns that constant into a string resource id, loaded through the context held
 * by Config. The response path also clears the client token stored by ClientLocalDataSource for
 * two token-related codes, so mapping has a side effect on shared local state.
 */
package ir.zenvadex.base.baseprovider.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.zenvadex.Config;
import ir.zenvadex.R;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.DeveloperLogHelper;
import ir.zenvadex.helper.JsonHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

public class ErrorHandler {

    /**
     * Log tag passed to DebugHelper when the status field of a parsed body cannot be read as a
     * number.
     */
    private static final String TAG = ErrorHandler.class.getSimpleName();

    /**
     * Same value as HttpURLConnection.HTTP_FORBIDDEN; getHttpError and getUserTokenNotFound use
     * the library constant rather than this one, so both name the same 403.
     */
    public static final int FORBIDDEN = 403;
    /**
     * Codes from 1000 upward are read in mapError from the code or status field of an error body,
     * not from the HTTP status line. Each one defined here has an equality check in getHttpError;
     * a code in this block without a constant, such as 1028, falls through every check and, lying
     * outside all ranges, ends as httpResponseUnexpectedError.
     */
    public static final int INVALID_PAYMENT_PARAMETERS = 1000;
    public static final int UNSUPPORTED_PAYMENT_METHOD = 1001;
    public static final int INVALID_OTP_PARAM = 1002;
    public static final int INVALID_OTP_PIN = 1003;
    public static final int INVALID_ORDER = 1004;
    public static final int EXPIRED_ORDER = 1005;
    public static final int INVALID_AUTHORIZATION_PARAMETERS = 1006;
    /**
     * When mapError sees this code it sets the client token stored by ClientLocalDataSource to
     * null, before the message is resolved.
     */
    public static final int INVALID_CLIENT_TOKEN = 1007;
    public static final int DISABLED_PAYMENT = 1008;
    public static final int INVALID_USER_TOKEN = 1009;
    public static final int INVALID_VERIFY_REQUEST_SIGNATURES = 1010;
    public static final int INVALID_ORDER_OWNERSHIP_PROBLEM = 1011;
    public static final int INVALID_USER_UNAUTHORIZED = 1012;
    public static final int INVALID_NOT_FOUND_OR_CONSUME_PURCHASE = 1013;
    public static final int INVALID_ACCESS_KEY_IN_HEADER = 1014;
    /**
     * Shares the token-clearing step of INVALID_CLIENT_TOKEN in mapError, but resolves to its own
     * message through access_key_expired.
     */
    public static final int INVALID_ACCESS_KEY_EXPIRED = 1015;
    public static final int ORDER_ALREADY_EXIST = 1016;
    public static final int UNKNOWN_PAYMENT_GATEWAY = 1017;
    public static final int INVALID_SEND_SMS_GATEWAY = 1018;
    public static final int INVALID_NUMBER = 1019;
    public static final int INVALID_MCI_NUMBER = 1020;
    public static final int INVALID_OPERATOR_WHITE_LIST = 1021;
    public static final int INVALID_OPERATOR_DISABLE_PRODUCT = 1022;
    public static final int INVALID_DISABLED_PRODUCT = 1023;
    public static final int INVALID_INADEQUATE_CREDIT = 1024;
    public static final int INVALID_PUSHALREADYEXISTS = 1025;
    /**
     * Numbered after the codes 1026 and 1027 defined further down, leaving 1028 with no constant.
     */
    public static final int ASANPARDAKHT_NOT_VERIFIED = 1029;
    /**
     * From here to INVALID_APP_DISABLE_ERROR the codes step by 100, 1100 to 2900, and each maps
     * one to one onto the HttpError value with the same name in lower case.
     */
    public static final int INVALID_APP_NOTFOUND_ERROR = 1100;
    public static final int INVALID_APP_ALREADY_EXISTS_ERROR = 1200;
    public static final int INVALID_CATEGORY_NOTFOUND_ERROR = 1300;
    public static final int INVALID_PRODUCT_NOTFOUND_ERROR = 1400;
    public static final int INVALID_INSTALLATION_NOTFOUND_ERROR = 1500;
    public static final int INVALID_DEVELOPER_NOTFOUND_ERROR = 1600;
    public static final int INVALID_CLIENT_NOTFOUND_ERROR = 1700;
    public static final int INVALID_USER_ALREADY_EXISTS_ERROR = 1800;
    public static final int INVALID_USER_ROLE_ERROR = 1900;
    public static final int INVALID_VERSION_NOT_FOUND_ERROR = 2000;
    public static final int INVALID_VERSION_DISABLE_ERROR = 2100;
    public static final int INVALID_VERSION_NOT_PUBLISHED_ERROR = 2200;
    public static final int INVALID_VERSION_ALREADY_EXISTS_ERROR = 2300;
    public static final int INVALID_VERSION_REJECTED_ERROR = 2400;
    public static final int INVALID_VERSION_VERIFIED_ERROR = 2500;
    public static final int INVALID_VERSION_PUBLISHED_ERROR = 2600;
    public static final int INVALID_VERSION_NOT_VERIFIED_ERROR = 2700;
    public static final int INVALID_VERSION_ERROR = 2800;
    public static final int INVALID_APP_DISABLE_ERROR = 2900;
    /**
     * 3000 to 3004 have exact checks in getHttpError; any other code from 3001 to 3999 without its
     * own check is caught by the final range test there and shown with the 404 not-found text, so
     * 3005 gives httpResponseClientErrorNotFound.
     */
    public static final int INVALID_USER_NOTFOUND_ERROR = 3000;
    public static final int INVALID_PURCHASE_NOTFOUND_ERROR = 3001;
    public static final int INVALID_SUBSCRIPTION_NOTFOUND_ERROR = 3002;
    public static final int INVALID_ORDER_NOTFOUND_ERROR = 3003;
    public static final int INVALID_PAYMENT_GATEWAY_NOTFOUND_ERROR = 3004;
    /**
     * Codes 601 to 605 are assigned in this class to calls that ended without a response. They lie
     * just above the 500 to 599 family, so getHttpError gives none of them a specific message
     * except 606, which has its own check; the builders below pass an HttpError value directly,
     * which is why 603 still shows the time-out text.
     */
    public static final int INVALID_HTTP_IO_EXCEPTION_ERROR = 601; // A client-side error, possibly from a failure to connect to the server.
    public static final int INVALID_HTTP_UNEXPECTED_ERROR = 602;
    public static final int INVALID_TIME_OUT_ERROR = 603; //A client-side error, possibly from a failure to read or write to the server after connecting.
    public static final int INVALID_HTTP_CONNECT_ERROR = 604; //when phone is offline
    public static final int INVALID_HTTP_CANCELED = 605; //http request canceled
    public static final int INVALID_PROXY_ERROR = 606; //http proxy error
    /**
     * This code and USER_MAX_RETRY_EXCITED both map to max_retry_exited and so show the same
     * message; both are checked before the 3001 to 3999 range that would otherwise turn them into
     * not-found.
     */
    public static final int MAX_RETRY_EXCITED = 3010; //error_max_retry_exited
    public static final int USER_MAX_RETRY_EXCITED = 3011; //error_max_user_retry_exited
    /**
     * Checked exactly in getHttpError ahead of the 3000s range, as is
     * INVALID_GAME_IDENTIFIER_ERROR at 3013.
     */
    public static final int NO_NEW_VERSION = 3012; //error_no_new_version
    public static final int INVALID_GAME_IDENTIFIER_ERROR = 3013; //error_invalid_game_identifier_error
    /**
     * 2901 lies between the step-of-100 codes and 3000, and none of getHttpError's range checks
     * covers it, so only its exact check gives it a message.
     */
    public static final int GAME_TRANSACTION_VALUE_ERROR = 2901; //error_game_transaction_value
    /**
     * These two fill 1026 and 1027 in the 1000 block and are mapped by exact checks like the other
     * server codes.
     */
    public static final int GAME_USER_LIFE_IS_FULL = 1026; //error_game_user_life_is_full
    public static final int GAME_USER_LIFE_IS_EMPTY = 1027; //error_game_user_life_is_empty

    /**
     * Assigned by mapError(Throwable) when a connection is refused while the device is online, or
     * when a non-IO throwable reports the remote host closing the connection. getHttpError has no
     * check for 4003 and it lies past every range there, so a body carrying this code gets
     * httpResponseUnexpectedError, not the blocked text.
     */
    public static final int BLOCKED_IP = 4003;


    /**
     * Message keys between numeric codes and string resources. Every value has a case in
     * getStringResource, but not every value can come out of getHttpError: blockedIP,
     * httpResponseTimeOut, httpResponseConnectionFailure and httpResponsecanceled, among others,
     * are reached only when a builder passes the value in directly. A value added here needs its
     * own case there, otherwise its lookup returns -1.
     */
    public enum HttpError {
        invalid_operator_white_list,
        invalid_operator_disable_product,
        invalid_disabled_product,
        invalid_inadequate_credit,
        invalid_push_already_exists,

        disabled_payment,
        invalid_user_unauthorized,
        order_already_exist,
        unknown_payment_gateway,
        invalid_send_sms_gateway,
        invalid_number,
        invalid_mci_number,
        access_key_expired,
        invalid_access_key_in_header,
        invalid_not_found_or_consume_purchase,
        invalid_order_ownership_problem,
        invalid_payment_parameters,
        unsupported_payment_method,
        invalid_otp_param,
        invalid_otp_pin,
        invalid_order,
        expired_order,
        invalid_authorization_parameters,
        invalid_client_token,
        invalid_user_token,
        invalid_verify_request_signatures,

        /**
         * Values for standard HTTP statuses; the specific ones (200, 301, 304, 400, 401, 403, 404,
         * 405, 429, 502) win over the family ones (2xx, 3xx, 4xx, 5xx) because getHttpError tests
         * exact codes before ranges.
         */
        httpResponseSuccessOK,
        httpResponseSuccess,
        httpResponseRedirection,
        httpResponseRedirectionMovedPermanently,
        httpResponseRedirectionNotModified,
        httpResponseUnauthenticated,
        httpResponseClientErrorBadRequest,
        httpResponseClientErrorUnauthorized,
        httpResponseClientErrorForbidden,
        httpResponseClientErrorNotFound,
        httpResponseClientErrorMethodNotAllowed,
        httpResponseClientError,
        httpResponseServerError,
        httpResponseNetworkError,
        httpResponseUnexpectedError,
        httpResponseNGINXError,
        httpResponseFailure,
        httpResponseConnectionFailure,
        httpResponseTimeOut,
        httpResponseProxyError,
        httpResponseClientErrorTooMuchTry,


        /**
         * Values for the step-of-100 server codes and the 3000 to 3004 not-found codes;
         * getHttpError returns each of them for exactly one code.
         */
        invalid_app_notfound_error,
        invalid_app_already_exists_error,
        invalid_category_notfound_error,
        invalid_product_notfound_error,
        invalid_installation_notfound_error,
        invalid_developer_notfound_error,
        invalid_client_notfound_error,
        invalid_user_already_exists_error,
        invalid_user_role_error,
        invalid_version_not_found_error,
        invalid_version_disable_error,
        invalid_version_not_published_error,
        invalid_version_already_exists_error,
        invalid_version_rejected_error,
        invalid_version_verified_error,
        invalid_version_published_error,
        invalid_version_not_verified_error,
        invalid_version_error,
        invalid_app_disable_error,
        invalid_user_notfound_error,
        invalid_purchase_notfound_error,
        invalid_subscription_notfound_error,
        invalid_order_notfound_error,
        invalid_payment_gateway_notfound_error,


        /**
         * httpResponsecanceled and blockedIP are never returned by getHttpError, only passed in by
         * the builders; max_retry_exited is returned for two codes, 3010 and 3011.
         */
        httpResponsecanceled,
        max_retry_exited,
        blockedIP,

        no_new_version,
        invalid_game_identifier_error,
        game_user_life_is_full,
        game_user_life_is_empty,
        game_transaction_value_error,
        asanpardakht_not_verified,
    }

    /**
     * Builds an ErrorModel from an error response body and its HTTP status. The code is taken, in
     * order of preference, from the parsed code field, from the status field parsed as an integer,
     * and finally from httpErrorCode; a body that is null, empty or fails to parse gives a model
     * carrying httpErrorCode and the raw text. For example a 500 response whose JSON has no code
     * but status "1007" ends with code 1007, a cleared client token and the invalid_client_token
     * message.
     */
    public static ErrorModel mapError(ResponseBody responseBody, int httpErrorCode) {
        ErrorModel errorModel = null;
        String response = null;
        // Any failure while reading or parsing, including a null responseBody, is swallowed here
        // so that the fallback below still produces a model; the body is read only once, since
        // OkHttp's string() consumes it.
        try {
            response = responseBody.string();
            // An empty body skips JSON parsing and leaves errorModel null, so the fallback model
            // is built.
            if (response != null && response.length() > 0) {
                errorModel = JsonHelper.fromJson(response, ErrorModel.class);
            }
        } catch (Exception ignored) {
        }

        // A body that parsed but has no code field gets a second chance through its status field.
        if (errorModel != null && errorModel.getCode() == null) {
            try {
                errorModel.setCode(Integer.parseInt(errorModel.getStatus()));
            } catch (Exception e) {
                // A status that is missing or not numeric, such as "error", makes parseInt throw
                // and lands here, so the HTTP status code is used instead; the failure only goes
                // to the debug log.
                errorModel.setCode(httpErrorCode);
                DebugHelper.d(TAG, errorModel.toString(), e);
            }
        }

        // Reached when the body was null, empty or did not parse; the raw text, possibly null, is
        // passed on with the "response_error" tag.
        if (errorModel == null) {
            errorModel = new ErrorModel(httpErrorCode, response, "response_error");
        }
        // Invalid client token and expired access key both set the stored client token to null;
        // this runs whichever source the code came from, body, status field or HTTP status, and
        // before the message lookup.
        if (errorModel.getCode() == INVALID_CLIENT_TOKEN) {
            ClientLocalDataSource.getInstance(Config.getInstance().getContext()).setClientToken(null);
        }

        if (errorModel.getCode() == INVALID_ACCESS_KEY_EXPIRED) {
            ClientLocalDataSource.getInstance(Config.getInstance().getContext()).setClientToken(null);
        }


        // The code is logged by its HttpError name, so an unmapped code such as 4003 appears as
        // httpResponseUnexpectedError in the developer log.
        int code = errorModel.getCode();
        DeveloperLogHelper.e("Zenvadex", "Remote\t message:" + getHttpError(code).name() + "\t code:" + code);
        // The detail is overwritten with the localized text for the code, replacing whatever
        // detail the body carried; because the lookup goes through getHttpError, the same code
        // always gets the same text whatever the server wrote.
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(errorModel.getCode())));

        return errorModel;
    }

    /**
     * Builds an ErrorModel for a call that failed with an exception and no response. The
     * instanceof order matters: SocketTimeoutException and ConnectException are both IOExceptions,
     * so testing IOException first would hide the time-out and connect cases. A null throwable
     * fails every instanceof test and the null check, and ends as the unexpected error.
     */
    public static ErrorModel mapError(Throwable throwable) {
        ErrorModel errorModel;
        if (throwable instanceof SocketTimeoutException) {
            // Time-outs get 603 but pass httpResponseTimeOut directly, since getHttpError would
            // map 603 to the unexpected message.
            errorModel = new ErrorModel(INVALID_TIME_OUT_ERROR, "time out error", "socket_timeout");
            errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseTimeOut)));
        } else if (throwable instanceof ConnectException) {
            // A refused connection is judged by device state: with no usable network it is a plain
            // connection failure (604), while a refusal on a connected device is reported as a
            // blocked IP (4003) with the blocked_ip text.
            if (isOffline()) {
                errorModel = new ErrorModel(INVALID_HTTP_CONNECT_ERROR, "http connect error", "connect_error");
                errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseConnectionFailure)));
            } else {
                errorModel = new ErrorModel(BLOCKED_IP, "ip is blocked", "blocked_ip");
                errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.blockedIP)));
            }
        } else if (throwable instanceof IOException) {
            // Any other IOException, for example an unknown host, gets 601 but shares the
            // connection-failure text with the offline case.
            errorModel = new ErrorModel(INVALID_HTTP_IO_EXCEPTION_ERROR, "http IOException error", "network_error");
            errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseConnectionFailure)));
        } else if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Connection closed by remote host")) {
            errorModel = new ErrorModel(BLOCKED_IP, "ip is blocked", "blocked_ip");
            errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.blockedIP)));
        } else {
            // Everything else, including a null throwable, becomes 602 with the unexpected-error
            // text, the same model mapExceptionError builds.
            errorModel = new ErrorModel(INVALID_HTTP_UNEXPECTED_ERROR, "http unexpected error", "unexpected_error");
            errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseUnexpectedError)));
        }
        return errorModel;
    }

    /**
     * Treats the device as offline when the connectivity service is unavailable, there is no
     * active network, or that network is neither connected nor connecting; a network that is still
     * connecting counts as online, so a refused connection then is reported as a blocked IP.
     */
    private static boolean isOffline() {
        ConnectivityManager cm = (ConnectivityManager) Config.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo == null || !netInfo.isConnectedOrConnecting();
    }

    /**
     * Model for a cancelled request: code 605, no message text, and the canceled string passed
     * directly, since getHttpError would map 605 to the unexpected message.
     */
    public static ErrorModel mapCancelError() {
        ErrorModel errorModel = new ErrorModel(INVALID_HTTP_CANCELED, null, "http_cancel");
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponsecanceled)));
        return errorModel;
    }

    /**
     * Same code, texts and detail as the final branch of mapError(Throwable), for callers that
     * have no throwable to pass.
     */
    public static ErrorModel mapExceptionError() {
        ErrorModel errorModel = new ErrorModel(INVALID_HTTP_UNEXPECTED_ERROR, "http unexpected error", "unexpected_error");
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseUnexpectedError)));
        return errorModel;
    }

    /**
     * Builds a 403 model locally, without a response or throwable; it carries the generic
     * forbidden text, not the message for INVALID_USER_TOKEN (1009).
     */
    public static ErrorModel getUserTokenNotFound() {
        ErrorModel errorModel = new ErrorModel(HttpURLConnection.HTTP_FORBIDDEN, null, "ResponseClientErrorForbidden");
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseClientErrorForbidden)));
        return errorModel;
    }

    /**
     * Resolves a numeric code to a string resource in two steps, code to HttpError and HttpError
     * to resource id; for example 1019 becomes invalid_number and then its string, while 503
     * becomes httpResponseServerError and the generic server-error string.
     */
    public static int getStringResource(int httpErrorCode) {
        HttpError error = getHttpError(httpErrorCode);
        return getStringResource(error);
    }

    /**
     * Maps each HttpError value to its string resource id. Most resource names carry the zenvadex_
     * prefix but the later groups do not, and a few differ from the enum name, such as
     * invalid_disabled_product to invalid_disable_product and httpResponseProxyError to
     * zenvadex_httpResponseProxy.
     */
    public static int getStringResource(HttpError httpError) {
        // -1 is left only for a value with no case; every current value has one, so it would mark
        // a missing mapping, and passing -1 to Context.getString throws
        // Resources.NotFoundException.
        int stringId = -1;
        // A null httpError makes this switch throw NullPointerException, as switching on a null
        // enum always does.
        switch (httpError) {
            case httpResponseSuccessOK://200
                stringId = R.string.zenvadex_httpResponseSuccessOK;
                break;
            case httpResponseSuccess://2xx
                stringId = R.string.zenvadex_httpResponseSuccess;
                break;
            case httpResponseRedirectionMovedPermanently://301
                stringId = R.string.zenvadex_httpResponseRedirectionMovedPermanently;
                break;
            case httpResponseRedirectionNotModified://304
                stringId = R.string.zenvadex_httpResponseRedirectionNotModified;
                break;
            case httpResponseRedirection://3xx
                stringId = R.string.zenvadex_httpResponseRedirection;
                break;
            case httpResponseClientErrorBadRequest://400
                stringId = R.string.zenvadex_httpResponseClientErrorBadRequest;
                break;
            // Has no numeric code of its own; getHttpError never returns it.
            case httpResponseUnauthenticated:
                stringId = R.string.zenvadex_httpResponseUnauthenticated;
                break;
            case httpResponseClientErrorUnauthorized://401
                stringId = R.string.zenvadex_httpResponseClientErrorUnauthorized;
                break;
            case httpResponseClientErrorForbidden://403
                stringId = R.string.zenvadex_httpResponseClientErrorForbidden;
                break;
            case httpResponseClientErrorNotFound://404
                stringId = R.string.zenvadex_httpResponseClientErrorNotFound;
                break;
            case httpResponseClientErrorMethodNotAllowed://405
                stringId = R.string.zenvadex_httpResponseClientErrorMethodNotAllowed;
                break;
            case httpResponseClientErrorTooMuchTry://429
                stringId = R.string.zenvadex_httpResponseClientErrorTooMuchTry;
                break;
            case httpResponseClientError://4xx
                stringId = R.string.zenvadex_httpResponseClientError;
                break;
            case httpResponseServerError://5xx
                stringId = R.string.zenvadex_httpResponseServerError;
                break;
            case httpResponseNetworkError:
                stringId = R.string.zenvadex_httpResponseNetworkError;
                break;
            case httpResponseUnexpectedError:
                stringId = R.string.zenvadex_httpResponseUnexpectedError;
                break;
            case httpResponsecanceled:
                stringId = R.string.invalid_httpResponsecanceled;
                break;
            case httpResponseFailure:
                stringId = R.string.zenvadex_httpResponseFailure;
                break;
            case httpResponseNGINXError:
                stringId = R.string.zenvadex_httpResponseNGINXError;
                break;
            case httpResponseConnectionFailure:
                stringId = R.string.zenvadex_httpResponseConnectionFailure;
                break;
            case httpResponseTimeOut:
                stringId = R.string.zenvadex_httpResponseTimeOut;
                break;
            case httpResponseProxyError:
                stringId = R.string.zenvadex_httpResponseProxy;
                break;
            case max_retry_exited:
                stringId = R.string.zenvadex_max_retry_exited;
                break;
            case no_new_version:
                stringId = R.string.zenvadex_no_new_version;
                break;

            case invalid_payment_parameters:
                stringId = R.string.zenvadex_httpResponse_invalid_payment_parameters;
                break;
            case unsupported_payment_method:
                stringId = R.string.zenvadex_httpResponse_unsupported_payment_method;
                break;
            case invalid_otp_param:
                stringId = R.string.zenvadex_httpResponse_invalid_otp_param;
                break;
            case invalid_otp_pin:
                stringId = R.string.zenvadex_httpResponse_invalid_otp_pin;
                break;
            case invalid_order:
                stringId = R.string.zenvadex_httpResponse_invalid_order;
                break;
            case expired_order:
                stringId = R.string.zenvadex_httpResponse_expired_order;
                break;
            case invalid_authorization_parameters:
                stringId = R.string.zenvadex_httpResponse_invalid_authorization_parameters;
                break;
            case invalid_client_token:
                stringId = R.string.zenvadex_httpResponse_invalid_client_token;
                break;
            case invalid_user_token:
                stringId = R.string.zenvadex_httpResponse_invalid_user_token;
                break;
            case invalid_verify_request_signatures:
                stringId = R.string.zenvadex_httpResponse_invalid_verify_request_signatures;
                break;
            case invalid_not_found_or_consume_purchase:
                stringId = R.string.zenvadex_httpResponse_invalid_not_found_or_consume_purchase;
                break;
            case invalid_order_ownership_problem:
                stringId = R.string.zenvadex_httpResponse_invalid_order_ownership_problem;
                break;
            case invalid_user_unauthorized:
                stringId = R.string.zenvadex_httpResponse_invalid_user_unauthorized;
                break;
            case access_key_expired:
                stringId = R.string.zenvadex_httpResponse_access_key_expired;
                break;
            case invalid_access_key_in_header:
                stringId = R.string.zenvadex_httpResponse_invalid_access_key_in_header;
                break;
            case order_already_exist:
                stringId = R.string.zenvadex_httpResponse_order_already_exist;
                break;
            case unknown_payment_gateway:
                stringId = R.string.zenvadex_httpResponse_unknown_payment_gateway;
                break;
            case invalid_send_sms_gateway:
                stringId = R.string.zenvadex_httpResponse_invalid_send_sms_gateway;
                break;
            case invalid_number:
                stringId = R.string.zenvadex_httpResponse_invalid_number;
                break;
            case invalid_mci_number:
                stringId = R.string.zenvadex_httpResponse_invalid_mci_number;
                break;
            case disabled_payment:
                stringId = R.string.zenvadex_httpResponse_disabled_payment;
                break;
            case asanpardakht_not_verified:
                stringId = R.string.asanpardakht_not_verified;
                break;

            case invalid_app_notfound_error:
                stringId = R.string.invalid_app_notfound_error;
                break;
            case invalid_app_already_exists_error:
                stringId = R.string.invalid_app_already_exists_error;
                break;
            case invalid_category_notfound_error:
                stringId = R.string.invalid_category_notfound_error;
                break;
            case invalid_product_notfound_error:
                stringId = R.string.invalid_product_notfound_error;
                break;
            case invalid_installation_notfound_error:
                stringId = R.string.invalid_installation_notfound_error;
                break;
            case invalid_developer_notfound_error:
                stringId = R.string.invalid_developer_notfound_error;
                break;
            case invalid_client_notfound_error:
                stringId = R.string.invalid_client_notfound_error;
                break;
            case invalid_user_already_exists_error:
                stringId = R.string.invalid_user_already_exists_error;
                break;
            case invalid_user_role_error:
                stringId = R.string.invalid_user_role_error;
                break;
            case invalid_version_not_found_error:
                stringId = R.string.invalid_version_not_found_error;
                break;
            case invalid_version_disable_error:
                stringId = R.string.invalid_version_disable_error;
                break;
            case invalid_version_not_published_error:
                stringId = R.string.invalid_version_not_published_error;
                break;
            case invalid_version_already_exists_error:
                stringId = R.string.invalid_version_already_exists_error;
                break;
            case invalid_version_rejected_error:
                stringId = R.string.invalid_version_rejected_error;
                break;
            case invalid_version_verified_error:
                stringId = R.string.invalid_version_verified_error;
                break;
            case invalid_version_published_error:
                stringId = R.string.invalid_version_published_error;
                break;
            case invalid_version_not_verified_error:
                stringId = R.string.invalid_version_not_verified_error;
                break;
            case invalid_app_disable_error:
                stringId = R.string.invalid_app_disable_error;
                break;
            case invalid_version_error:
                stringId = R.string.invalid_version_error;
                break;
            case invalid_user_notfound_error:
                stringId = R.string.invalid_user_notfound_error;
                break;
            case invalid_purchase_notfound_error:
                stringId = R.string.invalid_purchase_notfound_error;
                break;
            case invalid_subscription_notfound_error:
                stringId = R.string.invalid_subscription_notfound_error;
                break;
            case invalid_order_notfound_error:
                stringId = R.string.invalid_order_notfound_error;
                break;
            case invalid_payment_gateway_notfound_error:
                stringId = R.string.invalid_payment_gateway_notfound_error;
                break;

            case invalid_push_already_exists:
                stringId = R.string.invalid_push_already_exists;
                break;
            case invalid_operator_white_list:
                stringId = R.string.invalid_operator_white_list;
                break;
            case invalid_operator_disable_product:
                stringId = R.string.invalid_operator_disable_product;
                break;
            case invalid_inadequate_credit:
                stringId = R.string.invalid_inadequate_credit;
                break;
            case invalid_disabled_product:
                stringId = R.string.invalid_disable_product;
                break;

            case blockedIP:
                stringId = R.string.blocked_ip;
                break;
            case invalid_game_identifier_error:
                stringId = R.string.invalid_game_identifier;
                break;
            case game_transaction_value_error:
                stringId = R.string.game_transaction_value_error;
                break;
            case game_user_life_is_full:
                stringId = R.string.game_user_life_is_full;
                break;
            case game_user_life_is_empty:
                stringId = R.string.game_user_life_is_empty;
                break;

        }
        return stringId;
    }

    /**
     * Reduces a numeric code to an HttpError by exact checks on the server codes, then exact HTTP
     * statuses, then status families, then the 3000s range, with httpResponseUnexpectedError as
     * the last resort. All exact values tested are distinct, so their order among themselves does
     * not matter; what matters is that every exact test runs before the ranges, as 429 would
     * otherwise fall into the 400 to 499 family and lose its own message.
     */
    public static HttpError getHttpError(int code) {
        if (code == ASANPARDAKHT_NOT_VERIFIED) {
            return HttpError.asanpardakht_not_verified;
        }
        if (code == INVALID_PUSHALREADYEXISTS) {
            return HttpError.invalid_push_already_exists;
        }

        if (code == INVALID_APP_NOTFOUND_ERROR) {
            return HttpError.invalid_app_notfound_error;
        }
        if (code == INVALID_APP_ALREADY_EXISTS_ERROR) {
            return HttpError.invalid_app_already_exists_error;
        }
        if (code == INVALID_CATEGORY_NOTFOUND_ERROR) {
            return HttpError.invalid_category_notfound_error;
        }
        // The proxy code 606 is the only one of the 600s checked here; 601 to 605 fall through to
        // the unexpected error.
        if (code == INVALID_PROXY_ERROR) {
            return HttpError.httpResponseProxyError;
        }
        if (code == INVALID_PRODUCT_NOTFOUND_ERROR) {
            return HttpError.invalid_product_notfound_error;
        }
        if (code == INVALID_INSTALLATION_NOTFOUND_ERROR) {
            return HttpError.invalid_installation_notfound_error;
        }
        if (code == INVALID_DEVELOPER_NOTFOUND_ERROR) {
            return HttpError.invalid_developer_notfound_error;
        }
        if (code == INVALID_CLIENT_NOTFOUND_ERROR) {
            return HttpError.invalid_client_notfound_error;
        }
        if (code == INVALID_USER_ALREADY_EXISTS_ERROR) {
            return HttpError.invalid_user_already_exists_error;
        }
        if (code == INVALID_USER_ROLE_ERROR) {
            return HttpError.invalid_user_role_error;
        }
        if (code == INVALID_VERSION_NOT_FOUND_ERROR) {
            return HttpError.invalid_version_not_found_error;
        }
        if (code == INVALID_VERSION_DISABLE_ERROR) {
            return HttpError.invalid_version_disable_error;
        }
        if (code == INVALID_VERSION_NOT_PUBLISHED_ERROR) {
            return HttpError.invalid_version_not_published_error;
        }
        if (code == INVALID_VERSION_ALREADY_EXISTS_ERROR) {
            return HttpError.invalid_version_already_exists_error;
        }
        if (code == INVALID_VERSION_REJECTED_ERROR) {
            return HttpError.invalid_version_rejected_error;
        }
        if (code == INVALID_VERSION_VERIFIED_ERROR) {
            return HttpError.invalid_version_verified_error;
        }
        if (code == INVALID_VERSION_PUBLISHED_ERROR) {
            return HttpError.invalid_version_published_error;
        }
        if (code == INVALID_VERSION_NOT_VERIFIED_ERROR) {
            return HttpError.invalid_version_not_verified_error;
        }
        if (code == INVALID_VERSION_ERROR) {
            return HttpError.invalid_version_error;
        }
        if (code == INVALID_APP_DISABLE_ERROR) {
            return HttpError.invalid_app_disable_error;
        }
        if (code == INVALID_USER_NOTFOUND_ERROR) {
            return HttpError.invalid_user_notfound_error;
        }
        if (code == INVALID_PURCHASE_NOTFOUND_ERROR) {
            return HttpError.invalid_purchase_notfound_error;

        }

        if (code == NO_NEW_VERSION) {
            return HttpError.no_new_version;
        }
        // Both retry-limit codes share one value, and they are tested before the 3001 to 3999
        // range below that would otherwise claim them.
        if (code == MAX_RETRY_EXCITED || code == USER_MAX_RETRY_EXCITED) {
            return HttpError.max_retry_exited;
        }
        if (code == INVALID_SUBSCRIPTION_NOTFOUND_ERROR) {
            return HttpError.invalid_subscription_notfound_error;
        }
        if (code == INVALID_ORDER_NOTFOUND_ERROR) {
            return HttpError.invalid_order_notfound_error;
        }
        if (code == INVALID_PAYMENT_GATEWAY_NOTFOUND_ERROR) {
            return HttpError.invalid_payment_gateway_notfound_error;
        }
        if (code == INVALID_OPERATOR_WHITE_LIST) {
            return HttpError.invalid_operator_white_list;
        }
        if (code == INVALID_OPERATOR_DISABLE_PRODUCT) {
            return HttpError.invalid_operator_disable_product;
        }
        if (code == DISABLED_PAYMENT) {
            return HttpError.disabled_payment;
        }
        if (code == INVALID_DISABLED_PRODUCT) {
            return HttpError.invalid_disabled_product;
        }
        if (code == INVALID_INADEQUATE_CREDIT) {
            return HttpError.invalid_inadequate_credit;
        }

        if (code == INVALID_USER_UNAUTHORIZED) {
            return HttpError.invalid_user_unauthorized;
        }
        if (code == ORDER_ALREADY_EXIST) {
            return HttpError.order_already_exist;
        }
        if (code == UNKNOWN_PAYMENT_GATEWAY) {
            return HttpError.unknown_payment_gateway;
        }
        if (code == INVALID_SEND_SMS_GATEWAY) {
            return HttpError.invalid_send_sms_gateway;
        }
        if (code == INVALID_NUMBER) {
            return HttpError.invalid_number;
        }
        if (code == INVALID_MCI_NUMBER) {
            return HttpError.invalid_mci_number;
        }
        if (code == INVALID_ACCESS_KEY_EXPIRED) {
            return HttpError.access_key_expired;
        }
        if (code == INVALID_ORDER_OWNERSHIP_PROBLEM) {
            return HttpError.invalid_order_ownership_problem;
        }
        if (code == INVALID_ACCESS_KEY_IN_HEADER) {
            return HttpError.invalid_access_key_in_header;
        }
        if (code == INVALID_PAYMENT_PARAMETERS) {
            return HttpError.invalid_payment_parameters;
        }
        if (code == INVALID_NOT_FOUND_OR_CONSUME_PURCHASE) {
            return HttpError.invalid_not_found_or_consume_purchase;
        }
        if (code == UNSUPPORTED_PAYMENT_METHOD) {
            return HttpError.unsupported_payment_method;
        }
        if (code == INVALID_OTP_PARAM) {
            return HttpError.invalid_otp_param;
        }
        if (code == INVALID_OTP_PIN) {
            return HttpError.invalid_otp_pin;
        }
        if (code == INVALID_ORDER) {
            return HttpError.invalid_order;
        }
        if (code == EXPIRED_ORDER) {
            return HttpError.expired_order;
        }
        if (code == INVALID_AUTHORIZATION_PARAMETERS) {
            return HttpError.invalid_authorization_parameters;
        }
        if (code == INVALID_CLIENT_TOKEN) {
            return HttpError.invalid_client_token;
        }
        if (code == INVALID_USER_TOKEN) {
            return HttpError.invalid_user_token;
        }
        if (code == INVALID_VERIFY_REQUEST_SIGNATURES) {
            return HttpError.invalid_verify_request_signatures;
        }
        if (code == INVALID_GAME_IDENTIFIER_ERROR) {
            return HttpError.invalid_game_identifier_error;
        }
        if (code == GAME_USER_LIFE_IS_FULL) {
            return HttpError.game_user_life_is_full;
        }
        if (code == GAME_USER_LIFE_IS_EMPTY) {
            return HttpError.game_user_life_is_empty;
        }
        if (code == GAME_TRANSACTION_VALUE_ERROR) {
            return HttpError.game_transaction_value_error;
        }


        // In mapError these plain HTTP statuses are reached when the body supplied neither a code
        // nor a numeric status, so the HTTP status itself was used.
        if (code == HttpURLConnection.HTTP_OK) {
            return HttpError.httpResponseSuccessOK;
        }
        if (code == HttpURLConnection.HTTP_MOVED_PERM) {
            return HttpError.httpResponseRedirectionMovedPermanently;
        }

        if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return HttpError.httpResponseRedirectionNotModified;
        }
        if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
            return HttpError.httpResponseClientErrorBadRequest;
        }
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return HttpError.httpResponseClientErrorUnauthorized;
        }
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            return HttpError.httpResponseClientErrorForbidden;
        }
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            return HttpError.httpResponseClientErrorNotFound;
        }
        if (code == HttpURLConnection.HTTP_BAD_METHOD) {
            return HttpError.httpResponseClientErrorMethodNotAllowed;
        }
        if (code == 429) {
            return HttpError.httpResponseClientErrorTooMuchTry;
        }
        // 502 gets its own message ahead of the generic 5xx family.
        if (code == 502) {
            return HttpError.httpResponseNGINXError;
        }

        // Family ranges catch any status without an exact match: 503 becomes
        // httpResponseServerError and 418 becomes httpResponseClientError.
        if (code >= 200 && code < 300) {
            return HttpError.httpResponseSuccess;
        }
        if (code >= 300 && code < 400) {
            return HttpError.httpResponseRedirection;
        }
        if (code >= 400 && code < 500) {
            return HttpError.httpResponseClientError;
        }
        if (code >= 500 && code < 600) {
            return HttpError.httpResponseServerError;
        }
        // Server codes from 3001 to 3999 with no exact match above, such as 3005 or 3999, are
        // shown as not-found; 3000 itself is matched earlier as invalid_user_notfound_error.
        if (code > 3000 && code < 4000) {
            return HttpError.httpResponseClientErrorNotFound;
        }

        // Anything left ends here, including 0, negative values, 1xx statuses, 600 to 999 other
        // than 606, unmatched codes from 1000 to 2999 such as 1028, and 4000 and above such as
        // 4003.
        return HttpError.httpResponseUnexpectedError;
    }
}
