/*
 * Holds one final string that the constructor sets empty and no method exposes.
 */
package com.example.dessusdi.myfirstapp.models.wikipedia;

public class Thumbnail_ImageObject {

    private final String original;

    public Thumbnail_ImageObject() {
        this.original = "";
    }
}
