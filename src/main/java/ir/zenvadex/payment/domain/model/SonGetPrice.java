package ir.zenvadex.payment.domain.model;

/**
 * Result of a price query; getGetPrice() is null when no price was found.
 */
public class SonGetPrice extends SonSuccess {
    private final GetPrice getPrice;

    public SonGetPrice(GetPrice getPrice) {
        this.getPrice = getPrice;
    }

    public GetPrice getGetPrice() {
        return getPrice;
    }
}
