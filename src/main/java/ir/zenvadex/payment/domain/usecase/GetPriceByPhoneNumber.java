/*
 * Looks up the price of one SKU for a given phone number. It runs GetSKUDetails synchronously,
 * parses the first SKU JSON returned, and picks the first payment gateway whose phone pattern
 * matches the number. A gateway's own metadata price takes precedence over the SKU-wide price.
 * Failures are returned as a SonGetPrice carrying error code 6 and a detail message rather than
 * thrown. Only the synchronous path does this work.
 */
package ir.zenvadex.payment.domain.usecase;

import android.util.Log;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.helper.StringHelper;
import ir.zenvadex.payment.data.model.PurchaseGetwayMetadataResponseModel;
import ir.zenvadex.payment.domain.model.GetPrice;
import ir.zenvadex.payment.domain.model.SkuDetails;
import ir.zenvadex.payment.domain.model.SonGetPrice;
import ir.zenvadex.payment.domain.model.SonSkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GetPriceByPhoneNumber extends
        UseCase<GetPriceByPhoneNumber.RequestValues,
                GetPriceByPhoneNumber.ResponseValue,
                GetPriceByPhoneNumber.ResponseError> {

    private static final String TAG = "GetPriceByPhoneNumber";
    /**
     * Handler used to run GetSKUDetails synchronously inside executeUseCaseSync.
     */
    UseCaseHandler mUseCaseHandler;
    private GetSKUDetails getSKUDetails;

    /**
     * Collaborators are stored as given, with no null checks.
     */
    public GetPriceByPhoneNumber(UseCaseHandler useCaseHandler, GetSKUDetails getSKUDetails) {
        this.mUseCaseHandler = useCaseHandler;
        this.getSKUDetails = getSKUDetails;
    }


    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // No lookup happens on the asynchronous path; executeUseCaseSync is the working entry
        // point.
        new Throwable("executeUseCase not implement");

    }

    /**
     * Fetches the SKU details first, then converts a non-zero error code into a code-6 result or
     * parses the SKU and matches the phone number against each gateway.
     */
    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        SonSkuDetails response = null;
        ResponseValue responseValue = null;
        try {
            // The SKU query expects a list, so the one requested SKU is wrapped in a
            // single-element list.
            ArrayList<String> skus = new ArrayList<>();
            skus.add(requestValues.getSku());
            response = mUseCaseHandler.executeSync(getSKUDetails, new GetSKUDetails.RequestValues(skus, null, requestValues.mPackageName)).getSkus();
        } catch (Exception e) {
            // A thrown query leaves response null; the code-6 result built here is the fallback
            // outcome.
            Log.e(TAG, "failed parsing result", e);
            SonGetPrice sonGetPrice = new SonGetPrice(null);
            sonGetPrice.setErrorCode(6);
            sonGetPrice.setErrorDetail("\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a.");
            responseValue = new ResponseValue(sonGetPrice);
        }
        // Null or zero means the query succeeded; any other code is appended to the detail message
        // of a code-6 result.
        if (response != null && response.getErrorCode() != null && response.getErrorCode() != 0) {
            Log.e(TAG, "query skuDetails returned error code " + response.getErrorCode());
            SonGetPrice sonGetPrice = new SonGetPrice(null);
            sonGetPrice.setErrorCode(6);
            sonGetPrice.setErrorDetail("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u062d\u0635\u0648\u0644 SKU \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f. \u06a9\u062f:" + response.getErrorCode());
            responseValue = new ResponseValue(sonGetPrice);
        } else {
            try {


                // Holds one JSON string per SKU; only index 0 is used since one SKU was requested.
                List<String> purchaseItemsJson = response.getSkus();

                if (purchaseItemsJson != null && purchaseItemsJson.size() > 0) {
                    SkuDetails model = SkuDetails.fromJson(purchaseItemsJson.get(0));

                    for (PurchaseGetwayMetadataResponseModel purchaseGetwayMetadataResponseModel : model.getPayment_gateways_metadata()) {
                        // Each gateway carries its own phone pattern, and StringHelper.isMatch
                        // decides whether the number belongs to it. Gateway order in the JSON
                        // matters because the first match breaks the loop. When none match,
                        // nothing is assigned here.
                        if (StringHelper.isMatch(requestValues.getPhoneNumber(), purchaseGetwayMetadataResponseModel.getPayment_gateway().getMetadata().getPhone_pattern())) {
                            Integer price;
                            String introductoryPrice;
                            // Gateway metadata price overrides the SKU price. For example, a
                            // metadata price of 7000 is used as is, while a null metadata price
                            // with SKU price "4000" gives 4000 with the SKU's introductory price.
                            if (purchaseGetwayMetadataResponseModel.getMetadata().getPrice() != null) {
                                price = purchaseGetwayMetadataResponseModel.getMetadata().getPrice();
                                introductoryPrice = purchaseGetwayMetadataResponseModel.getMetadata().getIntroductory_price();
                            } else {
                                price = Integer.parseInt(model.getPrice());
                                introductoryPrice = model.getIntroductoryPrice();
                            }
                            GetPrice getPrice = new GetPrice(introductoryPrice, price);
                            responseValue = new ResponseValue(new SonGetPrice(getPrice));
                            break;
                        }
                    }

                } else {
                    // An empty or missing SKU list yields the same code-6 "check SKU" result as an
                    // error code would.
                    Log.e(TAG, "not found this SKU" + response.getErrorCode());
                    SonGetPrice sonGetPrice = new SonGetPrice(null);
                    sonGetPrice.setErrorCode(6);
                    sonGetPrice.setErrorDetail("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u062d\u0635\u0648\u0644 SKU \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f. \u06a9\u062f:" + response.getErrorCode());
                    responseValue = new ResponseValue(sonGetPrice);
                }

            } catch (Exception e) {
                // Parse failures, a non-numeric SKU price or null nested metadata all end here as
                // the generic code-6 result.
                Log.e(TAG, "failed parsing result", e);
                SonGetPrice sonGetPrice = new SonGetPrice(null);
                sonGetPrice.setErrorCode(6);
                sonGetPrice.setErrorDetail("\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a.");
                responseValue = new ResponseValue(sonGetPrice);
            }

        }
        return responseValue;

    }

    /**
     * Inner class tied to a use case instance; checkNotNull refuses a null SonGetPrice.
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
     * Code/message holder for the UseCase type parameters; the synchronous path reports errors
     * inside SonGetPrice instead.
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
     * SKU, package name and phone number are all required non-null when the request is built.
     */
    public static class RequestValues implements UseCase.RequestValues {


        private final String mPhoneNumber;
        private final String mSku;
        private final String mPackageName;

        public RequestValues(String sku, String packageName, String phoneNumber) {
            mSku = PreconditionsHelper.checkNotNull(sku, "skus cannot be null!");
            mPackageName = PreconditionsHelper.checkNotNull(packageName, "packageName cannot be null!");
            mPhoneNumber = PreconditionsHelper.checkNotNull(phoneNumber, "mPhoneNumber cannot be null!");
        }


        public String getSku() {
            return mSku;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public String getPackageName() {
            return mPackageName;
        }


    }
}
