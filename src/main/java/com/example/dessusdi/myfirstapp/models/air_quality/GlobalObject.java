/*
 * Holds an RxsObject and a dt string; only the RxsObject has a getter.
 */
package com.example.dessusdi.myfirstapp.models.air_quality;

public class GlobalObject {

    private RxsObject rxs;
    private String dt;

    public RxsObject getRxs() {
        return rxs;
    }

}
