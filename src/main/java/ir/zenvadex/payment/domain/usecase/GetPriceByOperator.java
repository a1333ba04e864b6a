/*
 * Looks up the price of one SKU for the caller's mobile operator. It runs GetSKUDetails
 * synchronously through the handler, parses the first SKU JSON returned, and walks its payment
 * gateways until one whose id belongs to the operator is found. That gateway's own metadata price
 * is preferred over the SKU-wide price. Failures are not thrown; they are reported as a
 * SonGetPrice with error code 6 and a detail message. Only executeUseCaseSync does this work.
 */
package ir.zenvadex.payment.domain.usecase;

import android.util.Log;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.payment.Operator;
import ir.zenvadex.payment.data.model.PurchaseGetwayMetadataResponseModel;
import ir.zenvadex.payment.domain.PaymentVariable;
import ir.zenvadex.payment.domain.model.GetPrice;
import ir.zenvadex.payment.domain.model.SkuDetails;
import ir.zenvadex.payment.domain.model.SonGetPrice;
import ir.zenvadex.payment.domain.model.SonSkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GetPriceByOperator extends
        UseCase<GetPriceByOperator.RequestValues,
                GetPriceByOperator.ResponseValue,
                GetPriceByOperator.ResponseError> {

    private static final String TAG = "GetPriceByOperator";
    /**
     * Runs the injected GetSKUDetails use case synchronously; it is set once by the constructor
     * and never replaced.
     */
    UseCaseHandler mUseCaseHandler;
    private GetSKUDetails getSKUDetails;

    /**
     * Both collaborators are stored without null checks, so a null here only surfaces when
     * executeUseCaseSync runs.
     */
    public GetPriceByOperator(UseCaseHandler useCaseHandler, GetSKUDetails getSKUDetails) {
        this.mUseCaseHandler = useCaseHandler;
        this.getSKUDetails = getSKUDetails;
    }


    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The asynchronous entry point performs no lookup; price queries go through
        // executeUseCaseSync.
        new Throwable("executeUseCase not implement");

    }

    /**
     * Works in two stages: fetch the SKU details, then either translate an error code or parse the
     * first SKU and choose the operator's gateway. Each outcome that is reached assigns
     * responseValue, and the last assignment wins.
     */
    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        SonSkuDetails response = null;
        ResponseValue responseValue = null;
        try {
            // GetSKUDetails takes a list, so the single requested SKU is wrapped in a one-element
            // list; the middle argument is passed as null.
            ArrayList<String> skus = new ArrayList<>();
            skus.add(requestValues.getSku());
            response = mUseCaseHandler.executeSync(getSKUDetails, new GetSKUDetails.RequestValues(skus, null, requestValues.mPackageName)).getSkus();
        } catch (Exception e) {
            // If the query itself throws, response stays null and a generic code-6 result is
            // prepared here.
            Log.e(TAG, "failed parsing result", e);
            SonGetPrice sonGetPrice = new SonGetPrice(null);
            sonGetPrice.setErrorCode(6);
            sonGetPrice.setErrorDetail("\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a.");
            responseValue = new ResponseValue(sonGetPrice);
        }
        // A null or zero error code from the SKU query counts as success; any other value is
        // copied into the detail text. For example, code 3 yields a code-6 result whose message
        // ends in 3.
        if (response != null && response.getErrorCode() != null && response.getErrorCode() != 0) {
            Log.e(TAG, "query skuDetails returned error code " + response.getErrorCode());
            SonGetPrice sonGetPrice = new SonGetPrice(null);
            sonGetPrice.setErrorCode(6);
            sonGetPrice.setErrorDetail("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u062d\u0635\u0648\u0644 SKU \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f. \u06a9\u062f:" + response.getErrorCode());
            responseValue = new ResponseValue(sonGetPrice);
        } else {
            try {


                // Each entry is one SKU's JSON; only the first is parsed because exactly one SKU
                // was requested.
                List<String> purchaseItemsJson = response.getSkus();

                if (purchaseItemsJson != null && purchaseItemsJson.size() > 0) {
                    SkuDetails model = SkuDetails.fromJson(purchaseItemsJson.get(0));

                    // Gateways are checked in the order the JSON lists them, and the break keeps
                    // the first matching one.
                    for (PurchaseGetwayMetadataResponseModel purchaseGetwayMetadataResponseModel : model.getPayment_gateways_metadata()) {
                        Integer price;
                        String introductoryPrice;
                        // A per-gateway price wins. Example: gateway metadata price 5000 gives
                        // price 5000 with that gateway's introductory price; if that price is null
                        // and the SKU price is "3000", parseInt gives 3000 and the SKU-level
                        // introductory price is used. A non-numeric SKU price throws and ends in
                        // the catch below.
                        if (purchaseGetwayMetadataResponseModel.getMetadata().getPrice() != null) {
                            price = purchaseGetwayMetadataResponseModel.getMetadata().getPrice();
                            introductoryPrice = purchaseGetwayMetadataResponseModel.getMetadata().getIntroductory_price();
                        } else {
                            price = Integer.parseInt(model.getPrice());
                            introductoryPrice = model.getIntroductoryPrice();
                        }
                        // MTN maps to the irancell gateway id; every other operator maps to the
                        // hamvas id. If no gateway id matches, nothing is assigned and
                        // responseValue keeps its prior value, null on the normal path.
                        if (requestValues.getOperator() == Operator.MTN) {
                            if (PaymentVariable.OperatorEnum.irancell.getValue() == purchaseGetwayMetadataResponseModel.getPayment_gateway().getId().intValue()) {
                                GetPrice getPrice = new GetPrice(introductoryPrice, price);
                                responseValue = new ResponseValue(new SonGetPrice(getPrice));
                                break;
                            }
                        } else {
                            if (PaymentVariable.OperatorEnum.hamvas.getValue() == purchaseGetwayMetadataResponseModel.getPayment_gateway().getId().intValue()) {
                                GetPrice getPrice = new GetPrice(introductoryPrice, price);
                                responseValue = new ResponseValue(new SonGetPrice(getPrice));
                                break;
                            }
                        }
                    }

                } else {
                    // The SKU query succeeded but returned no SKU JSON, so the same code-6 "check
                    // SKU" result is built.
                    Log.e(TAG, "not found this SKU" + response.getErrorCode());
                    SonGetPrice sonGetPrice = new SonGetPrice(null);
                    sonGetPrice.setErrorCode(6);
                    sonGetPrice.setErrorDetail("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u062d\u0635\u0648\u0644 SKU \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f. \u06a9\u062f:" + response.getErrorCode());
                    responseValue = new ResponseValue(sonGetPrice);
                }


            } catch (Exception e) {
                // Any exception during parsing or gateway matching, such as a null gateway id or
                // metadata, collapses into the generic code-6 result.
                SonGetPrice sonGetPrice = new SonGetPrice(null);
                sonGetPrice.setErrorCode(6);
                sonGetPrice.setErrorDetail("\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a.");
                responseValue = new ResponseValue(sonGetPrice);
                Log.e(TAG, "failed parsing result", e);
            }

        }
        return responseValue;

    }

    /**
     * Non-static inner class, so it can only be created through an instance of the use case; a
     * null SonGetPrice is rejected by checkNotNull.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        private final SonGetPrice mGetPrice;

        public ResponseValue(SonGetPrice sonGetPrice) {
            mGetPrice = PreconditionsHelper.checkNotNull(sonGetPrice, "getPrice cannot be null!");
        }

        public SonGetPrice getPrice() {
            return mGetPrice;
        }
    }

    /**
     * Plain code/message holder required by the UseCase generics; the synchronous path reports
     * errors inside SonGetPrice instead.
     */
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
     * All three values are required non-null at construction, so executeUseCaseSync can read them
     * without checks.
     */
    public static class RequestValues implements UseCase.RequestValues {


        private final Operator mOperator;
        private final String mSku;
        private final String mPackageName;

        public RequestValues(String sku, String packageName, Operator operator) {
            mSku = PreconditionsHelper.checkNotNull(sku, "skus cannot be null!");
            mPackageName = PreconditionsHelper.checkNotNull(packageName, "packageName cannot be null!");
            mOperator = PreconditionsHelper.checkNotNull(operator, "operator cannot be null!");
        }


        public Operator getOperator() {
            return mOperator;
        }

        public String getSku() {
            return mSku;
        }

        public String getPackageName() {
            return mPackageName;
        }


    }
}
