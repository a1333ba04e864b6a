/*
 * Holds a list of integers and a string, and each getter returns its field unchanged.
 */
package com.example.dessusdi.myfirstapp.models.air_quality;

import java.util.ArrayList;

public class AqiObject {

    private ArrayList<Integer> v;
    private String t;

    public ArrayList<Integer> getV() {
        return v;
    }

    public String getT() {
        return t;
    }
}
