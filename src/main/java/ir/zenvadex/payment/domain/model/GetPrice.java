package ir.zenvadex.payment.domain.model;

/**
 * A product's price for one gateway and its introductory price.
 */
public class GetPrice {
    private final String introductoryPrice;
    private final Integer price;

    public GetPrice(String introductoryPrice, Integer price) {
        this.introductoryPrice = introductoryPrice;
        this.price = price;
    }

    public Integer getPrice() {
        return price;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }
}
