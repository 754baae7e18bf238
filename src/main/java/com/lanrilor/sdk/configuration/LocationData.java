package com.lanrilor.sdk.configuration;

import app.util.ObjectUtils;

public class LocationData {

    private String name = "";

    private int radius = 0;

    private String uniqueId = "";
    private double latitude = 0.0;
    private double longitude = 0.0;

    public int getRadius() {
        return radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRadius(final int radius) {
        this.radius = radius;
    }

    /**
     * Compares the name, radius, uniqueId, latitude and longitude of the geotag.
     *
     * @param other the other object with which to compare for equality
     * @return true if this has the same name, radius, uniqueId, latitude and longitude
     * false otherwise
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        LocationData data = (LocationData) other;

        return radius == data.radius && ObjectUtils.equalsNullSafe(latitude, data.latitude) && ObjectUtils.equalsNullSafe(longitude, data.longitude)
                && ObjectUtils.equalsNullSafe(name, data.name) && ObjectUtils.equalsNullSafe(uniqueId, data.uniqueId);
    }

    /**
     * Sets a unique id for the tag
     * used for identification
     *
     * @param uniqueId unique identifier for the tag
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Sets the latitude for the tag
     *
     * @param latitude tag's latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Sets the longitude for the tag
     *
     * @param longitude tag's longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashAll(name, radius, uniqueId, latitude, longitude);
    }

    /**
     * Describes all the geotag members
     *
     * @return a  string representation of the geo tag object
     */
    @Override
    public String toString() {
        return "(Name: " + name
                + ", Radius: " + radius
                + ", UniqueID: " + uniqueId
                +
                ", Location: (" + latitude + "," + longitude + ") )";
    }
}
