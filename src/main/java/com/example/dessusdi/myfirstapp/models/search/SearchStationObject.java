/*
 * Holds the name of one station returned by a station search.
 */
package com.example.dessusdi.myfirstapp.models.search;

public class SearchStationObject {
    private String name;

    public String getName() {
        return name;
    }
}
