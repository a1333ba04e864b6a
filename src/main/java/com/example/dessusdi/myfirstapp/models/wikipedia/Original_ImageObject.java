/*
 * Holds an image source string with a width and a height, all final and set in the no-argument
 * constructor.
 */
package com.example.dessusdi.myfirstapp.models.wikipedia;

public class Original_ImageObject {

    private final String source;
    private final int width, height;


    /**
     * Sets the source to empty and both sizes to zero; only the source has a getter.
     */
    public Original_ImageObject() {
        this.source = "";
        this.width = 0;
        this.height = 0;
    }

    public String getSource() {
        return source;
    }
}
