/*
 * Builds a Serializable SKU listing from SkuDetailResponseModel. It turns the type number into its
 * string, and the price into text plus a long amount with a fixed IRR currency code. The gateway
 * metadata is kept as the raw response models. toJson and fromJson round-trip the object through
 * Gson, using the field names as JSON keys.
 */
package ir.zenvadex.payment.domain.model;

import com.google.gson.Gson;

import ir.zenvadex.payment.data.model.PurchaseGetwayMetadataResponseModel;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;
import ir.zenvadex.payment.domain.PaymentVariable;

import java.io.Serializable;
import java.util.List;

public class SkuDetails implements Serializable {
    final static String TAG = "SkuDetails";
    private String productId;
    private String price;
    private long price_amount_micros;
    private String price_currency_code;
    private String title;
    private String description;
    private String type;
    private Integer subscriptionPeriod;
    private Integer freeTrialPeriod;
    private Integer gracePeriod;
    private String introductoryPrice;
    private String introductoryPricePeriod;
    private String package_name;
    private List<PurchaseGetwayMetadataResponseModel> payment_gateways_metadata;

    public SkuDetails(SkuDetailResponseModel skuDetailResponseModel) {
        this.productId = skuDetailResponseModel.getSku();
        // Only type numbers 0 and 1 work here: any other number, such as 2, makes get return null,
        // and the chained getStringValue then throws. A null type throws at intValue().
        this.type = PaymentVariable.SKUTypeEnum.get(skuDetailResponseModel.getType().intValue()).getStringValue(); // 0 means inapp, 1 means subscription
        // A price of 5000 becomes "5000", and a null price becomes "0".
        this.price = (skuDetailResponseModel.getPrice() == null) ? "0" : "" + skuDetailResponseModel.getPrice();
        this.price_currency_code = "IRR"; //Rial
        this.title = skuDetailResponseModel.getTitle();
        this.description = skuDetailResponseModel.getDescription();
        // The 1000L literal makes the multiplication long, so 5000 gives 5,000,000 and 3,000,000
        // gives 3,000,000,000 without int overflow. A null price gives 0.
        this.price_amount_micros = (skuDetailResponseModel.getPrice() == null) ? 0L : (skuDetailResponseModel.getPrice().intValue() * 1000L);
        this.subscriptionPeriod = skuDetailResponseModel.getSubscription_period();
        this.freeTrialPeriod = skuDetailResponseModel.getTrial_period();
        this.gracePeriod = skuDetailResponseModel.getGrace_period();
        this.introductoryPrice = skuDetailResponseModel.getIntroductory_price();
        this.introductoryPricePeriod = skuDetailResponseModel.getIntroductory_price_period();
        this.package_name = skuDetailResponseModel.getPackage_name();
        // This keeps the model's own list reference, not a copy.
        this.payment_gateways_metadata = skuDetailResponseModel.getPayment_gateways_metadata();
    }

    /**
     * Gson fills the fields by matching JSON keys to field names such as price_amount_micros and
     * package_name, without calling the constructor above. Missing keys leave nulls, or 0 for the
     * long.
     */
    public static SkuDetails fromJson(String json) {
        return new Gson().fromJson(json, SkuDetails.class);
    }

    public List<PurchaseGetwayMetadataResponseModel> getPayment_gateways_metadata() {
        return payment_gateways_metadata;
    }

    public String getProductId() {
        return productId;
    }

    public long getPrice_amount_micros() {
        return price_amount_micros;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public Integer getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public Integer getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public Integer getGracePeriod() {
        return gracePeriod;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public String getIntroductoryPricePeriod() {
        return introductoryPricePeriod;
    }

    public String getPackage_name() {
        return package_name;
    }

    /**
     * Serializes all non-static fields, including the nested gateway models, so its output is the
     * input fromJson expects. On any exception it prints the stack trace and returns null.
     */
    public String toJson() {
        try {
            return new Gson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
