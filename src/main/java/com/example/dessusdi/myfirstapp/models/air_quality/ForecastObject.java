/*
 * Wraps a single list of AqiObject entries, which getAqi returns as is.
 */
package com.example.dessusdi.myfirstapp.models.air_quality;

import java.util.ArrayList;

public class ForecastObject {

    private ArrayList<AqiObject> aqi;

    public ArrayList<AqiObject> getAqi() {
        return aqi;
    }

}
