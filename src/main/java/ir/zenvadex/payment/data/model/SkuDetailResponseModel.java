/*
 * Holds the details of one SKU as Gson reads them: title, package, price, subscription timing,
 * signature, any existing purchase and per-gateway metadata. It reuses PurchaseResponseModel and
 * PurchaseGetwayMetadataResponseModel, so its nested shapes match those of
 * PurchaseDetailResponseModel. Where that class has renewable and producer and application titles,
 * this one has auto_renewing and package_name instead. Equality is on sku and type only.
 */
package ir.zenvadex.payment.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SkuDetailResponseModel {


    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    @SerializedName("package_name")
    String package_name;

    /**
     * Boxed, so this is null when the response omits auto_renewing.
     */
    @SerializedName("auto_renewing")
    Boolean auto_renewing;


    @SerializedName("type")
    Integer type;

    /**
     * An integer from the JSON; toString wraps it in quotes like a string.
     */
    @SerializedName("price")
    Integer price;


    /**
     * Read from the sku key, but printed as productId by toString.
     */
    @SerializedName("sku")
    String sku;


    @SerializedName("subscription_period")
    Integer subscription_period;


    @SerializedName("trial_period")
    Integer trial_period;


    @SerializedName("grace_period")
    Integer grace_period;


    @SerializedName("introductory_price")
    String introductory_price;

    @SerializedName("introductory_price_period")
    String introductory_price_period;

    @SerializedName("signature")
    String signature;


    @SerializedName("purchase")
    PurchaseResponseModel purchase;

    /**
     * Reads the singular JSON key payment_gateway_metadata. There is only a getter, so after
     * parsing the list changes only through the reference it returns.
     */
    @SerializedName("payment_gateway_metadata")
    List<PurchaseGetwayMetadataResponseModel> payment_gateways_metadata;

    public List<PurchaseGetwayMetadataResponseModel> getPayment_gateways_metadata() {
        return payment_gateways_metadata;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public Boolean getAuto_renewing() {
        return auto_renewing;
    }

    public void setAuto_renewing(Boolean auto_renewing) {
        this.auto_renewing = auto_renewing;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Integer getSubscription_period() {
        return subscription_period;
    }

    public void setSubscription_period(Integer subscription_period) {
        this.subscription_period = subscription_period;
    }

    public Integer getTrial_period() {
        return trial_period;
    }

    public void setTrial_period(Integer trial_period) {
        this.trial_period = trial_period;
    }

    public Integer getGrace_period() {
        return grace_period;
    }

    public void setGrace_period(Integer grace_period) {
        this.grace_period = grace_period;
    }


    public String getIntroductory_price() {
        return introductory_price;
    }

    public void setIntroductory_price(String introductory_price) {
        this.introductory_price = introductory_price;
    }


    public String getIntroductory_price_period() {
        return introductory_price_period;
    }

    public void setIntroductory_price_period(String introductory_price_period) {
        this.introductory_price_period = introductory_price_period;
    }


    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }


    public PurchaseResponseModel getPurchase() {
        return purchase;
    }

    public void setPurchase(PurchaseResponseModel purchase) {
        this.purchase = purchase;
    }

    /**
     * Null-safe match on sku and type alone. For example, sku "x" with type null equals another
     * with sku "x" and type null, whatever their titles or prices.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SkuDetailResponseModel that = (SkuDetailResponseModel) o;
        return (sku == null ? that.sku == null : sku.equals(that.sku))
                && (type == null ? that.type == null : type.equals(that.type));
    }

    /**
     * The labels differ from the JSON keys: auto_renewing prints as autoRenewing and sku as
     * productId. The gateway metadata list is not printed.
     */
    @Override
    public String toString() {
        return "SkuDetailResponseModel{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", package_name='" + package_name + '\'' +
                ", autoRenewing=" + auto_renewing +
                ", type=" + type +
                ", price='" + price + '\'' +
                ", productId='" + sku + '\'' +
                ", subscription_period=" + subscription_period +
                ", trial_period=" + trial_period +
                ", grace_period=" + grace_period +
                ", introductory_price='" + introductory_price + '\'' +
                ", introductory_price_period='" + introductory_price_period + '\'' +
                ", signature='" + signature + '\'' +
                ", purchase=" + purchase +
                '}';
    }
}
