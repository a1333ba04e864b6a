/*
 * Declares a list of integers and two strings, with no accessors or other methods.
 */
package com.example.dessusdi.myfirstapp.models.air_quality;

import java.util.ArrayList;

public class IaqiObject {

    private ArrayList<Integer> v;
    private String p;
    private String i;

}
