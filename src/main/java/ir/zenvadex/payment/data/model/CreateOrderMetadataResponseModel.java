/*
 * Holds the url string found in the metadata object of a create-order response.
 */
package ir.zenvadex.payment.data.model;

public class CreateOrderMetadataResponseModel {

  String url;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
