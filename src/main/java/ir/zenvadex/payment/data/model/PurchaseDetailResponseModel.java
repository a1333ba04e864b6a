/*
 * Describes one purchasable item as Gson reads it from JSON. It covers the item's identity (sku,
 * type), display text, prices, subscription timing, the linked purchase and per-gateway metadata,
 * each bound to a snake_case key by SerializedName. fromJson parses a string into a new instance,
 * and the setters let callers change fields afterwards. Equality looks only at sku and type, so
 * two objects for the same item with different prices or purchase state compare equal.
 */
package ir.zenvadex.payment.data.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PurchaseDetailResponseModel {


    @SerializedName("sku")
    String sku;

    /**
     * Numeric and flag fields are boxed, so a key absent from the JSON stays null rather than 0 or
     * false; unboxing such a value throws NullPointerException.
     */
    @SerializedName("type")
    Integer type;

    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    @SerializedName("signature")
    String signature;

    @SerializedName("publish_date")
    String publish_date;


    /**
     * price and pre_price are parsed as integers from the JSON numbers under their keys.
     */
    @SerializedName("price")
    Integer price;

    @SerializedName("pre_price")
    Integer pre_price;


    /**
     * Has three states: true, false, or null when the response omits paid.
     */
    @SerializedName("paid")
    Boolean paid;

    @SerializedName("producer_title")
    String producer_title;

    @SerializedName("application_title")
    String application_title;


    @SerializedName("renewable")
    Boolean renewable;


    @SerializedName("subscription_type")
    Integer subscription_type;

    /**
     * Kept as the raw JSON string, unlike price and pre_price, which are integers, so it can't be
     * compared with them without conversion.
     */
    @SerializedName("introductory_price")
    String introductory_price;


    /**
     * The subscription, trial and grace periods are plain integers; the unit is whatever the
     * server sends.
     */
    @SerializedName("subscription_period")
    Integer subscription_period;


    @SerializedName("trial_period")
    Integer trial_period;


    @SerializedName("grace_period")
    Integer grace_period;


    @SerializedName("introductory_price_period")
    String introductory_price_period;


    /**
     * Nested purchase object; null when the item's JSON carries no purchase key.
     */
    @SerializedName("purchase")
    PurchaseResponseModel purchase;


    /**
     * The JSON key here is the plural payment_gateways_metadata, while SkuDetailResponseModel
     * reads the singular payment_gateway_metadata into a field of the same name.
     */
    @SerializedName("payment_gateways_metadata")
    List<PurchaseGetwayMetadataResponseModel> payment_gateways_metadata;

    @SerializedName("metadata")
    PurchaseMetadataResponseModel metadata;

    /**
     * Creates a new Gson for each call and maps the string straight onto this class. A null input
     * gives null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static PurchaseDetailResponseModel fromJson(String json) {
        Gson gson = new Gson();
        PurchaseDetailResponseModel model = gson.fromJson(json, PurchaseDetailResponseModel.class);
        return model;
    }

    /**
     * Returns the list object itself, so a caller that changes the list also changes this model.
     */
    public List<PurchaseGetwayMetadataResponseModel> getPayment_gateways_metadata() {
        return payment_gateways_metadata;
    }

    public void setPayment_gateways_metadata(List<PurchaseGetwayMetadataResponseModel> payment_gateways_metadata) {
        this.payment_gateways_metadata = payment_gateways_metadata;
    }

    public String getSku() {

        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public PurchaseMetadataResponseModel getMetadata() {
        return metadata;
    }

    public void setMetadata(PurchaseMetadataResponseModel metadata) {
        this.metadata = metadata;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getPre_price() {
        return pre_price;
    }

    public void setPre_price(Integer pre_price) {
        this.pre_price = pre_price;
    }

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public String getProducer_title() {
        return producer_title;
    }

    public void setProducer_title(String producer_title) {
        this.producer_title = producer_title;
    }

    public String getApplication_title() {
        return application_title;
    }

    public void setApplication_title(String application_title) {
        this.application_title = application_title;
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

    public String getIntroductory_price_period() {
        return introductory_price_period;
    }

    public void setIntroductory_price_period(String introductory_price_period) {
        this.introductory_price_period = introductory_price_period;
    }

    public Boolean getRenewable() {
        return renewable;
    }

    public void setRenewable(Boolean renewable) {
        this.renewable = renewable;
    }

    public Integer getSubscription_type() {
        return subscription_type;
    }

    public void setSubscription_type(Integer subscription_type) {
        this.subscription_type = subscription_type;
    }

    public String getIntroductory_price() {
        return introductory_price;
    }

    public void setIntroductory_price(String introductory_price) {
        this.introductory_price = introductory_price;
    }

    public PurchaseResponseModel getPurchase() {
        return purchase;
    }

    public void setPurchase(PurchaseResponseModel purchase) {
        this.purchase = purchase;
    }

    /**
     * Compares only sku and type, each null-safe: two nulls match, while a null and a value don't.
     * For example, sku "a", type 1, price 100 equals sku "a", type 1, price 200.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PurchaseDetailResponseModel that = (PurchaseDetailResponseModel) o;
        return (sku == null ? that.sku == null : sku.equals(that.sku))
                && (type == null ? that.type == null : type.equals(that.type));
    }


    /**
     * Prints every field, with nested models shown through their own toString. The gateway list
     * appears under the label payment_gateway_metadata.
     */
    @Override
    public String toString() {
        return "PurchaseDetailResponseModel{" +
                "sku='" + sku + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", signature='" + signature + '\'' +
                ", publish_date='" + publish_date + '\'' +
                ", price=" + price +
                ", pre_price=" + pre_price +
                ", paid=" + paid +
                ", producer_title='" + producer_title + '\'' +
                ", application_title='" + application_title + '\'' +
                ", renewable=" + renewable +
                ", subscription_type=" + subscription_type +
                ", introductory_price='" + introductory_price + '\'' +
                ", subscription_period=" + subscription_period +
                ", trial_period=" + trial_period +
                ", grace_period=" + grace_period +
                ", introductory_price_period='" + introductory_price_period + '\'' +
                ", purchase=" + purchase +
                ", metadata=" + metadata +
                ", payment_gateway_metadata=" + payment_gateways_metadata +
                '}';
    }
}
