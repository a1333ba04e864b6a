/*
 * Builds request URLs for the WAQI air quality API and French Wikipedia by filling template
 * placeholders or appending a city name. The class is abstract and has only static methods, so
 * callers use it without an instance.
 */
package com.example.dessusdi.myfirstapp.tools;

public abstract class RequestBuilder {

    public static String buildAirQualityURL(int cityId) {
        // The city id goes into the feed path with an @ in front, so id 42 becomes @42.
        return "https://api.waqi.info/api/feed/%%CITY_ID%%/obs.en.json".replace("%%CITY_ID%%","@" + cityId);
    }

    public static String buildCityIdURL(String cityName) {
        // The token is filled in first, then the city name is appended as given after the keyword
        // parameter.
        return "http://api.waqi.info/search/?token=%%TOKEN%%&keyword=".replace("%%TOKEN%%", "YOUR_WAQI_API_TOKEN") + cityName;
    }

    public static String buildCitiesAroundPositionURL(double lat, double lng){
        // Latitude and longitude fill the geo segment around a semicolon, so 48.85 and 2.35 give
        // geo:48.85;2.35.
        return "https://api.waqi.info/feed/geo:%%LAT%%;%%LNG%%/?token=%%TOKEN%%".replace("%%TOKEN%%", "YOUR_WAQI_API_TOKEN").replace("%%LAT%%", String.valueOf(lat)).replace("%%LNG%%", String.valueOf(lng));
    }

    public static String buildCityInformationURL(String cityName) {
        // Appends the name as the titles value of a query that asks for the page intro as plain
        // text.
        return "https://fr.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exintro=&explaintext=&titles=".concat(cityName);
    }

    public static String buildCityImageURL(String cityName) {
        // Uses the same titles scheme but asks for the page image at its original size.
        return "https://fr.wikipedia.org/w/api.php?action=query&prop=pageimages&format=json&piprop=original&titles=".concat(cityName);
    }

}
