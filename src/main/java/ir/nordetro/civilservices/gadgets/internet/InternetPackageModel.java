package ir.nordetro.civilservices.gadgets.internet;

/**
 * One internet package of the catalogue: operator, category, id, name, price and USSD code.
 */
public class InternetPackageModel {
    private String operator;
    private String category;
    private String id;
    private String name;
    private int price;
    private String ussdCode;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUssdCode(String ussdCode) {
        this.ussdCode = ussdCode;
    }
}
