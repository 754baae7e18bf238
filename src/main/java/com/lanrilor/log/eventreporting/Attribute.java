/*
 * Holds one attribute name and its new value; Gson writes them as Attribute and NewValue, and
 * EventInformation.getJson reads the fields directly.
 */
package com.lanrilor.log.eventreporting;

import com.google.gson.annotations.SerializedName;

public class Attribute {
    @SerializedName("Attribute")
    String attribute;

    @SerializedName("NewValue")
    String value;

    public Attribute(String attribute, String newValue) {
        this.attribute = attribute;
        this.value = newValue;
    }
}
