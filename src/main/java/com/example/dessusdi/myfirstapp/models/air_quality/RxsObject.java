/*
 * Wraps a list of Data entries and returns it unchanged through getObs.
 */
package com.example.dessusdi.myfirstapp.models.air_quality;

import java.util.ArrayList;

public class RxsObject {

    private ArrayList<Data> obs;

    public ArrayList<Data> getObs() {
        return obs;
    }

}
