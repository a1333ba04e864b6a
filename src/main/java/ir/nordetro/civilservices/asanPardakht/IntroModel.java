/*
 * Immutable description of one intro page: every field is set once by the constructor and only
 * read afterwards.
 */
package ir.nordetro.civilservices.asanPardakht;

import android.support.annotation.DrawableRes;

/**
 * One intro page: its picture, title and text, and which arrows it shows.
 */
public class IntroModel {
    /**
     * A drawable resource id, as the constructor's annotation requires, not a bitmap.
     */
    private final int imageFeatureId;
    private final String title;
    private final String content;
    /**
     * Whether the page offers a forward arrow; showPrevious does the same for going back.
     */
    private final boolean showNext;
    private final boolean showPrevious;

    public IntroModel(@DrawableRes int imageFeatureId, String title, String content, boolean showNext, boolean showPrevious) {
        this.imageFeatureId = imageFeatureId;
        this.title = title;
        this.content = content;
        this.showNext = showNext;
        this.showPrevious = showPrevious;
    }

    public int getImageFeatureId() {
        return imageFeatureId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isShowNext() {
        return showNext;
    }

    public boolean isShowPrevious() {
        return showPrevious;
    }
}
