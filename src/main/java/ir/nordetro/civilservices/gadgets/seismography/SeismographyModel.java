/*
 * Holds one earthquake record, filled field by field by the XML handler, and turns it into display
 * strings. setDate parses a date-time text into the held PersianDate. The other methods derive the
 * location text, a province label and a map link from the raw latitude, longitude and first
 * region. Regions and distances are parallel lists appended in document order.
 */
package ir.nordetro.civilservices.gadgets.seismography;

import android.util.Log;

import ir.nordetro.civilservices.helpers.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

class SeismographyModel {
    private Integer id;
    private String latitude;
    private String longitude;
    private int depth;
    private float magnitude;
    private List<String> regions = new ArrayList<>();
    private List<Integer> distances = new ArrayList<>();
    /**
     * Starts as a new PersianDate. setDate overwrites its fields, and when the text does not
     * match, the date keeps its initial value.
     */
    private PersianDate persianDate = new PersianDate();


    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public String getDate() {
        return Utility.toPersianNumeracy(new PersianDateFormat("Y/m/d").format(persianDate));
    }
    public void setDate(String date) {
        // Expects a four-digit year, two-digit month and day, a whitespace, then two-digit hours,
        // minutes and seconds, and ignores anything after that. The text goes through
        // toEnglishNumeracy first because \d here matches only ASCII 0–9, and UNICODE_CASE does
        // not widen it.
        Pattern pattern = Pattern.compile("^(\\d{4})\\/(\\d{2})\\/(\\d{2})\\s(\\d{2}):(\\d{2}):(\\d{2}).*$"
                , Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(Utility.toEnglishNumeracy(date));
        if (matcher.find()) {
            persianDate.setShYear(Integer.parseInt(matcher.group(1)));
            persianDate.setShMonth(Integer.parseInt(matcher.group(2)));
            persianDate.setShDay(Integer.parseInt(matcher.group(3)));
            persianDate.setHour(Integer.parseInt(matcher.group(4)));
            persianDate.setMinute(Integer.parseInt(matcher.group(5)));
            persianDate.setSecond(Integer.parseInt(matcher.group(6)));
        } else {
            Log.e("WG", "Date Pattern has changed");
        }
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public float getMagnitude() {
        return magnitude;
    }

    public void setMagnitude(float magnitude) {
        this.magnitude = magnitude;
    }

    public List<String> getRegions() {
        return regions;
    }

    public void setRegions(List<String> regions) {
        this.regions = regions;
    }

    public void addRegion(String region){
        // Covers a null list left by setRegions(null).
        if(regions == null) regions = new ArrayList<>();
        regions.add(region);
    }

    public List<Integer> getDistances() {
        return distances;
    }

    public void setDistances(List<Integer> distances) {
        this.distances = distances;
    }

    public void addDistance(Integer distance) {
        if(distances == null) distances = new ArrayList<>();
        distances.add(distance);
    }

    /**
     * Replaces the hemisphere letters with Persian words, so "12.34N" and "56.78E" give
     * "12.34شمالی و 56.78شرقی".
     */
    public String getLocationString() {
        String location = getLatitude()
                .replace("N", "شمالی")
                .replace("S", "جنوبی");
        location += " و " + getLongitude()
                .replace("W", "غربی")
                .replace("E", "شرقی");

        return location;
    }

    public String getZone() {
        if (regions.isEmpty()) return "";

        String region = getRegions().get(0);
        // Captures the text after the last comma, so "A, B" yields "استان B", and a region without
        // commas is used whole.
        Pattern p = Pattern.compile("([^,]+)\\s*$", Pattern.UNICODE_CASE);
        Matcher m = p.matcher(region);
        if (m.find()) {
            return "استان " + m.group(1).trim();
        }
        // Reached when nothing but a comma ends the region, as in "A,", so the region is returned
        // unchanged.
        return region;
    }

    public PersianDate getPersianDate() {
        return persianDate;
    }

    public String getLocationLink() {
        String url = "#";
        String lat, lon;

        try {
            // Keeps the first five characters of each coordinate, so "12.345N" becomes "12.34". A
            // value shorter than five characters makes substring throw, and the method returns
            // "#".
            lat = Utility.toEnglishNumeracy(getLatitude()).substring(0, 5);
            lon = Utility.toEnglishNumeracy(getLongitude()).substring(0, 5);
        } catch (Exception ignored) {
            return url;
        }

        // The same pair is used both as the search query and as the map centre.
        url = "http://maps.google.com/maps?q=" + lat + "+" + lon + "&" +
                "ll=" + lat + "+" + lon + "&spn=2,2&t=h&hl=e";

        return url;
    }
}
