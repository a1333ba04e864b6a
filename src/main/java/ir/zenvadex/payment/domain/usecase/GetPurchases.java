/*
 * Synchronously builds the user's purchase list of one type, "inapp" or "subs". It first runs the
 * client access check, then fetches the user token, and only then calls the repository. The
 * repository result is flattened into three index-aligned lists of SKUs, purchase JSON and
 * signatures. Every failure is reported through the error code and detail on the returned
 * SonPurchaseList, not by throwing.
 */
package ir.zenvadex.payment.domain.usecase;

import android.support.annotation.NonNull;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.ErrorHandler;
import ir.zenvadex.payment.domain.model.Purchase;
import ir.zenvadex.payment.domain.model.SonPurchaseList;
import ir.zenvadex.payment.domain.model.SonSuccess;
import ir.zenvadex.user.domain.usecase.GetUserToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Get list purchase item
 */
public class GetPurchases extends
        UseCase<GetPurchases.RequestValues,
                GetPurchases.ResponseValue,
                GetPurchases.ResponseError> {


    private final PaymentRepository mPaymentRepository;
    UseCaseHandler mUseCaseHandler;
    CheckClientAccess mCheckClientAccess;
    GetUserToken mGetUserToken;


    /**
     * Only the repository is null-checked. The handler is taken from its shared instance rather
     * than injected.
     */
    public GetPurchases(@NonNull PaymentRepository paymentRepository, GetUserToken getUserToken, CheckClientAccess checkClientAccess) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
        mGetUserToken = getUserToken;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The asynchronous path does nothing; executeUseCaseSync is the entry point.
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        SonPurchaseList sonPurchaseList = new SonPurchaseList();
        // The response wraps sonPurchaseList by reference, so setting errors or lists on it later
        // is visible through this already-built responseValue.
        ResponseValue responseValue = new ResponseValue(sonPurchaseList);


        // Client access is checked first; any error returns immediately, before a token is
        // requested.
        CheckClientAccess.ResponseValue checkClientAccessResponseValue = mUseCaseHandler.executeSync(mCheckClientAccess, new CheckClientAccess.RequestValues());
        if (checkClientAccessResponseValue.getError() != null) {
            SonSuccess mapErrorClientAccess = ErrorHandler.mapErrorClientAccess();
            sonPurchaseList.setErrorCode(mapErrorClientAccess.getErrorCode());
            sonPurchaseList.setErrorDetail(mapErrorClientAccess.getErrorDetail());
            return responseValue;
        }

        GetUserToken.ResponseValue getUserTokenResponseValue = mUseCaseHandler.executeSync(mGetUserToken, new GetUserToken.RequestValues());
        String userToken = getUserTokenResponseValue.getUserToken();
        // A missing token stops the query with the mapped token error.
        if (userToken == null) {
            SonSuccess mapErrorToken = ErrorHandler.mapErrorToken();
            sonPurchaseList.setErrorCode(mapErrorToken.getErrorCode());
            sonPurchaseList.setErrorDetail(mapErrorToken.getErrorDetail());
            return responseValue;
        }

        SyncResult<List<SkuDetailResponseModel>> purchases = null;
        // Only the exact strings "inapp" and "subs" select a repository query.
        if ("inapp".equals(requestValues.getType()))
            purchases = mPaymentRepository.getInappPurchases(userToken);
        else if ("subs".equals(requestValues.getType())) {
            purchases = mPaymentRepository.getSubPurchases(userToken);
        }

        if (purchases.getError() != null) {

            // Repository errors are translated by ErrorHandler.mapError into the list's code and
            // detail; no lists are set in this case.
            SonSuccess sonSuccess = ErrorHandler.mapError(purchases.getError());
            sonPurchaseList.setErrorCode(sonSuccess.getErrorCode());
            sonPurchaseList.setErrorDetail(sonSuccess.getErrorDetail());

        } else {
            // The three lists stay index-aligned. For example, two results give three lists of
            // size two, where index 1 of each describes the same purchase.
            List<String> skuList = new ArrayList<>();
            List<String> purchaseList = new ArrayList<>();
            List<String> signatureList = new ArrayList<>();
            // A null result with no error still succeeds, with three empty lists.
            if (purchases.getResult() != null) {


                for (SkuDetailResponseModel skuDetailResponseModel : purchases.getResult()) {
                    // The raw purchase is wrapped in Purchase and serialized back with toJson, so
                    // the list holds that class's JSON form.
                    Purchase purchase = new Purchase(skuDetailResponseModel.getPurchase());
                    skuList.add(skuDetailResponseModel.getSku());
                    signatureList.add(skuDetailResponseModel.getSignature());
                    purchaseList.add(purchase.toJson());
                }

            }

            sonPurchaseList.setSkus(skuList);
            sonPurchaseList.setPurchases(purchaseList);
            sonPurchaseList.setSignatures(signatureList);
            // On success only the error code is set, taken from ErrorHandler.mapSuccess.
            sonPurchaseList.setErrorCode(ErrorHandler.mapSuccess().getErrorCode());

        }


        return responseValue;
    }


    /**
     * Values are stored as given, without null checks; type chooses which repository query runs.
     */
    public static class RequestValues implements UseCase.RequestValues {
        String type;
        String packageName;
        String continuationToken;

        public RequestValues(String type, String packageName, String continuationToken) {
            this.type = type;
            this.packageName = packageName;
            this.continuationToken = continuationToken;
        }


        public String getType() {
            return type;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getContinuationToken() {
            return continuationToken;
        }
    }

    public static class ResponseError implements UseCase.ResponseError {
        int code;
        String message;

        public ResponseError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * Inner class; checkNotNull rejects a null list, and the wrapped list is the same object the
     * use case keeps mutating.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        private final SonPurchaseList mPurchaseList;

        public ResponseValue(@NonNull SonPurchaseList sonPurchaseList) {
            mPurchaseList = PreconditionsHelper.checkNotNull(sonPurchaseList, "purchaseList cannot be null!");
        }


        public SonPurchaseList getPurchaseList() {
            return mPurchaseList;
        }


    }


}
