package ir.nordetro.civilservices.fragments.intro;

import android.support.annotation.DrawableRes;

/**
 * One intro page: its picture, its text and whether it is the page that asks for the phone number.
 */
public class IntroModel {

    private final int image;
    private final String description;
    private final boolean firstPage;

    public IntroModel(@DrawableRes int image, String description, boolean firstPage) {
        this.image = image;
        this.description = description;
        this.firstPage = firstPage;
    }

    public int getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFirstPage() {
        return firstPage;
    }
}
