/*
 * Per-gateway product entry read from a reply, made Serializable like the other reply models here
 * so it can go through Java serialization along with them.
 */
package ir.zenvadex.payment.data.model;

import java.io.Serializable;

/**
 * Gson model of the per-gateway product data: client product id, price and introductory price.
 */
public class PurchaseGetwayMetadataMetadataResponseModel implements Serializable {
    String sku;
    /**
     * Boxed, so a missing price is null rather than 0 and must be checked before unboxing.
     */
    Integer price;
    /**
     * Kept as a String, unlike the numeric price.
     */
    String introductory_price;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getIntroductory_price() {
        return introductory_price;
    }

    public void setIntroductory_price(String introductory_price) {
        this.introductory_price = introductory_price;
    }
}
