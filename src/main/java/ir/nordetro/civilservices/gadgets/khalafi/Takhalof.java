package ir.nordetro.civilservices.gadgets.khalafi;

/**
 * One traffic offence: its numeric code and title.
 */
public class Takhalof {
    private int code;
    private String title;

    public Takhalof(int code, String title) {
        this.code = code;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
