/*
 * Pairs a SearchStationObject with an integer uid, and both are read through getters.
 */
package com.example.dessusdi.myfirstapp.models.search;

public class SearchLocationObject {

    private SearchStationObject station;

    /**
     * Starts at 0, so getUid returns 0 whenever nothing assigns it.
     */
    private int uid = 0;

    public int getUid() {
        return uid;
    }

    public SearchStationObject getStation() {
        return station;
    }

}
