/*
 * An immutable name/value pair: both fields are set once in the constructor and have no setters,
 * so one header can be reused across requests.
 */
package ir.nordetro.civilservices.model;

/**
 * One HTTP header of a Request.
 */
public class Header {

    private String name;
    private String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
