/*
 * Maps the create-order response JSON through Gson, using the field names given by SerializedName.
 * It reads order_id, the purchase_detail object parsed as a SkuDetailResponseModel, and a metadata
 * object that carries a URL. Any key missing from the JSON leaves its field null.
 */
package ir.zenvadex.payment.data.model;

import com.google.gson.annotations.SerializedName;

public class CreateOrderResponseModel {

  @SerializedName("order_id")
  String order_id;

  @SerializedName("purchase_detail")
  SkuDetailResponseModel purchase_detail;

  @SerializedName("metadata")
  CreateOrderMetadataResponseModel metadata;

  public CreateOrderMetadataResponseModel getMetadata() {
    return metadata;
  }

  public void setMetadata(CreateOrderMetadataResponseModel metadata) {
    this.metadata = metadata;
  }

  public String getOrder_id() {
    return order_id;
  }

  public void setOrder_id(String order_id) {
    this.order_id = order_id;
  }

  public SkuDetailResponseModel getPurchase_detail() {
    return purchase_detail;
  }

  public void setPurchase_detail(SkuDetailResponseModel purchase_detail) {
    this.purchase_detail = purchase_detail;
  }

  /**
   * metadata is left out of the string form, so logs show only the order id and the purchase
   * detail.
   */
  @Override
  public String toString() {
    return "CreateOrderResponseModel{" +
      "orderId='" + order_id + '\'' +
      ", purchase_detail=" + purchase_detail +
      '}';
  }
}
