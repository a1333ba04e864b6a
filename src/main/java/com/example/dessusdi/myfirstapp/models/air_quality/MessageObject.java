package com.example.dessusdi.myfirstapp.models.air_quality;

/**
 * One observation of a station: its air-quality index and the city it stands in.
 */
public class MessageObject {
    private int aqi;
    private CityObject city;

    public int getAqi() {
        return aqi;
    }

    public CityObject getCity() {
        return city;
    }

    public static class CityObject {
        private String name;

        public String getName() {
            return name;
        }
    }
}
