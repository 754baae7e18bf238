/*
 * Wraps a list of attribute changes with a creation time and notes; getJson writes each Attribute
 * as an Attribute/NewValue pair in the EventData array.
 */
package com.lanrilor.log.eventreporting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInformation {
    @SerializedName("CreatedOn")
    String createdOn;

    @SerializedName("EventData")
    List<Attribute> eventData;

    @SerializedName("EventNotes")
    String eventNotes;

    public EventInformation(List<Attribute> attributes, String timestamp, String notes) {
        this.eventData = attributes;
        this.createdOn = timestamp;
        this.eventNotes = notes;
    }

    /**
     * A null or empty list still yields an empty EventData array, so that key is always present. A
     * null createdOn or eventNotes is left out, because put with null removes the key.
     */
    public JSONObject getJson() throws JSONException {
        JSONArray eventDataArray = new JSONArray();

        if (this.eventData != null && !this.eventData.isEmpty()) {
            for (Attribute attr: this.eventData) {
                JSONObject value = new JSONObject();
                value.put("Attribute", attr.attribute);
                value.put("NewValue", attr.value);
                eventDataArray.put(value);
            }
        }
        JSONObject eventJson = new JSONObject();
        eventJson.put("EventData", eventDataArray);
        eventJson.put("CreatedOn", createdOn);
        eventJson.put("EventNotes", eventNotes);

        return eventJson;
    }
}
