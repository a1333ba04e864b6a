/*
 * Implements PaymentDataSource as one lazily created shared instance whose query methods each hand
 * back a new SyncResult and whose getOrderId returns null. When the class is first loaded, a
 * static initializer fills three small insertion-ordered maps keyed by SKU string. It fills them
 * through private helpers that build a response model, copy selected arguments onto it and put it
 * under its own getSku() value. The nested purchase model for the first map is built by
 * addPurchaseDetail as an argument expression, so Java's left-to-right argument evaluation creates
 * it before addSkuDetail runs.
 */
package ir.zenvadex.payment.data.source.remote;

import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.payment.data.model.ConfirmMetadataOrderRequestModel;
import ir.zenvadex.payment.data.model.ConfirmPurchaseMetadataRequestModel;
import ir.zenvadex.payment.data.model.PurchaseDetailResponseModel;
import ir.zenvadex.payment.data.model.PurchaseResponseModel;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;
import ir.zenvadex.payment.data.source.PaymentDataSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fake implementation of the remote payment data source.
 */

public class PaymentRemoteFakeDataSource implements PaymentDataSource {

    /**
     * Stays null until the first getInstance call and then holds the one instance for the life of
     * the class.
     */
    private static PaymentRemoteFakeDataSource INSTANCE;

    /**
     * Creates the instance on the first call through the private constructor, and every later call
     * returns that same object.
     */
    public static PaymentRemoteFakeDataSource getInstance() {
        if (INSTANCE == null)
            INSTANCE = new PaymentRemoteFakeDataSource();
        return INSTANCE;
    }

    private final static int SERVICE_LATENCY_IN_MILLIS = 5000;

    /**
     * All three maps are static and final, are filled once in the static block, and are keyed by
     * the sku string of the model they hold.
     */
    private final static Map<String, SkuDetailResponseModel> SKU_Purchases_DATA;
    private final static Map<String, SkuDetailResponseModel> SKU_SkuDetails_DATA;
    private final static Map<String, PurchaseDetailResponseModel> SKU_SkuPurchases_DATA;

    static {

        // Capacity 1 matches the single entry put below, and LinkedHashMap keeps entries in
        // insertion order.
        SKU_Purchases_DATA = new LinkedHashMap<>(1);
        // The stored entry gets key "sub_1", type 0 and null title and introductory price, and its
        // purchase field holds the model from addPurchaseDetail with product id "sub_1" and
        // auto-renew true.
        addSkuDetail(SKU_Purchases_DATA, null, "sub_1",
                0, null, null, null, null, null,
                null, null, null, addPurchaseDetail("sub_1", true, "sdsfd", 12, "com.example.sdk", "21212"));

        SKU_SkuDetails_DATA = new LinkedHashMap<>(1);
        // Of these arguments, only sku "sub_1", type 0 and title "Sub_1" reach the stored model,
        // and its purchase, signature and introductory price end up null.
        addSkuDetail(SKU_SkuDetails_DATA, 1, "sub_1",
                0, "Sub_1", "123123", 100, 50,
                null, false, true, "month_1_subscribe", null);

        SKU_SkuPurchases_DATA = new LinkedHashMap<>(1);
        // The stored detail ends up with sku "sub_1", type 0, title "Sub_1", the given publish
        // date and introductory price, null price, pre-price and flags, and the fixed producer
        // title from the helper.
        addPerchuseDetail(SKU_SkuPurchases_DATA, null, "sub_1",
                0, "Sub_1", "anything", null, null,
                "قیمت ۱۲",
                null, null, null, null);

    }

    /**
     * Builds a SkuDetailResponseModel from sku, type, title, purchase and introductory price, sets
     * its signature to null, then puts it under getSku(). A second call with the same sku replaces
     * the earlier entry, and a null sku becomes a null key, which LinkedHashMap accepts.
     */
    private static void addSkuDetail(Map<String, SkuDetailResponseModel> SKU, Integer id,
                                     String sku, Integer type, String title, String signature,
                                     Integer price, Integer pre_price, String introductory_price,
                                     Boolean autoRenewing, Boolean paid, String producerTitle,
                                     PurchaseResponseModel purchaseDetail) {

        SkuDetailResponseModel skuDetail = new SkuDetailResponseModel();
        skuDetail.setSku(sku);
        skuDetail.setType(type);
        skuDetail.setTitle(title);
        skuDetail.setSignature(null);
        skuDetail.setPurchase(purchaseDetail);
        skuDetail.setIntroductory_price(introductory_price);

        SKU.put(skuDetail.getSku(), skuDetail);
    }

    /**
     * Copies sku, type, title, publish date, prices, paid, renewable, subscription type, purchase
     * and introductory price onto a new PurchaseDetailResponseModel. It always sets the producer
     * title to "Example Producer" and the signature to null, and it replaces any entry that has
     * the same sku.
     */
    private static void addPerchuseDetail(Map<String, PurchaseDetailResponseModel> SKU, Integer id,
                                          String sku, Integer type, String title, String publish_date,
                                          Integer price, Integer pre_price, String introductory_price,
                                          Boolean paid, Boolean renewable,
                                          Integer subscription_type, PurchaseResponseModel purchaseDetail
    ) {

        PurchaseDetailResponseModel detail = new PurchaseDetailResponseModel();
        detail.setSku(sku);
        detail.setType(type);
        detail.setTitle(title);
        detail.setPublish_date(publish_date);
        detail.setPrice(price);
        detail.setPre_price(pre_price);
        detail.setPaid(paid);
        detail.setProducer_title("Example Producer");
        detail.setRenewable(renewable);
        detail.setSubscription_type(subscription_type);
        detail.setSignature(null);
        detail.setPurchase(purchaseDetail);
        detail.setIntroductory_price(introductory_price);

        SKU.put(detail.getSku(), detail);
    }

    /**
     * Returns a new PurchaseResponseModel on which only the product id, auto-renew flag and
     * developer payload are set.
     */
    private static PurchaseResponseModel addPurchaseDetail(String productId, Boolean autoRenewing,
                                                           String developerPayload, int purchaseTime,
                                                           String packageName, String token) {
        PurchaseResponseModel model = new PurchaseResponseModel();
        model.setProductId(productId);
        model.setAutoRenewing(autoRenewing);
        model.setDeveloperPayload(developerPayload);
        return model;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PaymentRemoteFakeDataSource() {
    }

    @Override
    public SyncResult<List<SkuDetailResponseModel>> getSubPurchases(String packageName) {
        // Each call returns a distinct SyncResult built with its no-argument constructor, and the
        // package name is not read.
        return new SyncResult<List<SkuDetailResponseModel>>();
    }

    @Override
    public SyncResult<List<SkuDetailResponseModel>> getInappPurchases(String packageName) {
        return new SyncResult<List<SkuDetailResponseModel>>();
    }

    @Override
    public SyncResult<List<SkuDetailResponseModel>> getSkuDetails(List<String> skulist) {
        return new SyncResult<List<SkuDetailResponseModel>>();
    }

    @Override
    public SyncResult<Boolean> consumePurchase(String packageName, String purchaseToken) {
        return new SyncResult<Boolean>();
    }

    @Override
    public void saveOrderId(String orderId) {
    }

    @Override
    public String getOrderId() {
        return null;
    }

    @Override
    public void getSubscriptionPurchaseBySKU(String packageName, String sku, GetSubscriptionPurchaseBySKUCallback listener) {

    }

    @Override
    public void getInAppPurchaseBySKU(final String packageName, String sku, final GetInAppPurchaseBySKUCallback listener) {
    }

    @Override
    public void getPurchaseByPurchaseToken(final String packageName, String sku, final GetPurchaseByPurchaseTokenCallback listener) {
    }

    @Override
    public void confirmPurchase(String packageName, Integer step, ConfirmPurchaseMetadataRequestModel confirmPurchaseMetadataRequestModel, ConfirmPurchaseCallback listener) {

    }

    @Override
    public void createOrder(String sku, String signature, String phone, int orientation, String packageName, CreateOrderCallback callback) {

    }

    @Override
    public void confirmOrder(String orderId, ConfirmMetadataOrderRequestModel confirmMetadataOrderRequestModel, String payloadId, ConfirmOrderCallback callback) {

    }

    @Override
    public void cancelOrder(String orderId, String token, PaymentDataSource.CancelOrderCallback listener) {

    }

    @Override
    public void sendOrderFactor(String orderId, String token, SendOrderFactorCallback listener) {

    }

    @Override
    public void checkHasPurchase(Integer type, String packageName, String developerPayload, CheckHasPurchaseCallback listener) {

    }

    @Override
    public void cancelSubscribe(String packageName, String purchaseToken, CancelSubscribeCallback listener) {

    }

    @Override
    public void clear() {
    }
}
