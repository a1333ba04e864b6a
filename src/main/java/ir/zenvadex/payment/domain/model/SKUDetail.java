/*
 * Converts one PurchaseDetailResponseModel into a read-only domain view of an SKU in a single
 * constructor. Plain fields are copied directly and type numbers are turned into PaymentVariable
 * enums. The nested metadata is flattened into the metadata_* fields, each gateway entry is
 * wrapped in an SKUGateway, and an attached purchase is wrapped in a Purchase. Any section missing
 * from the source leaves its fields null, because nothing is filled in afterwards; there are only
 * getters.
 */
package ir.zenvadex.payment.domain.model;

import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.payment.data.model.PurchaseDetailResponseModel;
import ir.zenvadex.payment.data.model.PurchaseGetwayMetadataResponseModel;
import ir.zenvadex.payment.domain.PaymentVariable;

import java.util.ArrayList;
import java.util.List;

public class SKUDetail {
    String sku;
    /**
     * This is null when the source type number is neither 0 nor 1.
     */
    PaymentVariable.SKUTypeEnum type;
    String title;
    String description;
    String signature;
    List<SKUGateway> payment_gateways;
    String publishDate;
    Integer price;
    Integer prePrice;
    String metadata_consume_keyword;
    String metadata_recipient_id;
    Integer metadata_short_code;
    /**
     * This is undefine when the metadata has no known gateway id, and null when the metadata
     * section itself is absent.
     */
    PaymentVariable.OperatorEnum metadata_payment_gateway;
    String metadata_phone_number;
    Boolean paid;
    Integer subscription_period;
    Integer trial_period;
    Integer grace_period;
    String introductory_price_period;
    String application_title;
    String producerTitle;
    Boolean renewable;
    PaymentVariable.SubscriptionTypeEnum subscriptionType;
    String introductoryPrice;
    Purchase purchase;

    final static String TAG = "SKUDetail";

    public SKUDetail(PurchaseDetailResponseModel purchaseDetail) {
        this.sku = purchaseDetail.getSku();
        // getType() must be non-null because intValue() is taken from it. A number such as 2
        // leaves type null.
        this.type = PaymentVariable.SKUTypeEnum.get(purchaseDetail.getType().intValue());
        this.title = purchaseDetail.getTitle();
        this.description = purchaseDetail.getDescription();
        this.signature = purchaseDetail.getSignature();
        this.publishDate = purchaseDetail.getPublish_date();
        this.price = purchaseDetail.getPrice();
        this.prePrice = purchaseDetail.getPre_price();
        this.paid = purchaseDetail.getPaid();

        this.producerTitle = purchaseDetail.getProducer_title();
        this.renewable = purchaseDetail.getRenewable();
        // A null subscription type defaults to 0, which gives prePayed, and 1 gives postPayed. Any
        // other number gives null.
        this.subscriptionType = PaymentVariable.SubscriptionTypeEnum.get((purchaseDetail.getSubscription_type() != null) ? purchaseDetail.getSubscription_type().intValue() : 0);
        this.introductoryPrice = purchaseDetail.getIntroductory_price();

        // Logs the whole source model at debug level before any fields are converted.
        DebugHelper.d(TAG, purchaseDetail.toString());

        // A null source list leaves payment_gateways null rather than empty. An empty source list
        // gives an empty list, and source order is kept.
        if (purchaseDetail.getPayment_gateways_metadata() != null) {
            payment_gateways = new ArrayList<>();
            for (PurchaseGetwayMetadataResponseModel gateway : purchaseDetail.getPayment_gateways_metadata())
                payment_gateways.add(new SKUGateway(gateway));
        }

        // When metadata is absent, all five metadata_* fields stay null, including the gateway,
        // which is not set to undefine.
        if (purchaseDetail.getMetadata() != null) {
            this.metadata_consume_keyword = purchaseDetail.getMetadata().getConsume_keyword();
            this.metadata_recipient_id = purchaseDetail.getMetadata().getRecipient_id();
            this.metadata_short_code = purchaseDetail.getMetadata().getShort_code();
            // A present metadata section with a null or unknown gateway id maps to
            // OperatorEnum.undefine.
            this.metadata_payment_gateway = PaymentVariable.OperatorEnum.get(purchaseDetail.getMetadata().getPayment_gateway());
            this.metadata_phone_number = purchaseDetail.getMetadata().getPhone_number();
        }

        this.subscription_period = purchaseDetail.getSubscription_period();
        this.trial_period = purchaseDetail.getTrial_period();
        this.grace_period = purchaseDetail.getGrace_period();
        this.introductory_price_period = purchaseDetail.getIntroductory_price_period();
        this.application_title = purchaseDetail.getApplication_title();

        // purchase stays null when the SKU has no attached purchase.
        if (purchaseDetail.getPurchase() != null)
            this.purchase = new Purchase(purchaseDetail.getPurchase());
    }

    public String getSku() {
        return sku;
    }

    public PaymentVariable.SKUTypeEnum getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Returns the internal list itself, so a caller that modifies it also changes this object, and
     * a null result means the source had no gateway list.
     */
    public List<SKUGateway> getPaymentGateways() {
        return payment_gateways;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getPrePrice() {
        return prePrice;
    }

    public String getMetadata_consume_keyword() {
        return metadata_consume_keyword;
    }

    public String getMetadata_recipient_id() {
        return metadata_recipient_id;
    }

    public Integer getMetadata_short_code() {
        return metadata_short_code;
    }

    public PaymentVariable.OperatorEnum getMetadata_payment_gateway() {
        return metadata_payment_gateway;
    }

    public String getMetadata_phone_number() {
        return metadata_phone_number;
    }

    public Boolean getPaid() {
        return paid;
    }

    public Integer getSubscription_period() {
        return subscription_period;
    }

    public Integer getTrial_period() {
        return trial_period;
    }

    public Integer getGrace_period() {
        return grace_period;
    }

    public String getIntroductory_price_period() {
        return introductory_price_period;
    }

    public String getApplication_title() {
        return application_title;
    }

    public String getProducerTitle() {
        return producerTitle;
    }

    public Boolean getRenewable() {
        return renewable;
    }

    public PaymentVariable.SubscriptionTypeEnum getSubscriptionType() {
        return subscriptionType;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
