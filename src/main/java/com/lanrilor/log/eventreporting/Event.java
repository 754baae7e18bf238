/*
 * Describes one reported event by type, category, action and numeric severity; Gson can write it,
 * or getJson converts it to an org.json object with the same keys.
 */
package com.lanrilor.log.eventreporting;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    @SerializedName("Action")
    String action;

    @SerializedName("Category")
    String category;

    @SerializedName("EventType")
    String eventType;

    @SerializedName("Severity")
    int severity;

    /**
     * A null type or category becomes an empty string and a null severity falls back to the Debug
     * level, so only action can stay null.
     */
    public Event(EventType eventType, Category category, String action, EventSeverity severity) {
        this.eventType = (eventType == null) ? "" : eventType.toString();
        this.category = (category == null) ? "" : category.toString();
        this.action = action;
        this.severity = (severity == null) ? EventSeverity.Debug.getLevel() : severity.getLevel();
    }

    public JSONObject getJson() throws JSONException {
        JSONObject eventJson = new JSONObject();

        eventJson.put("EventType", eventType);
        eventJson.put("Category", category);
        // org.json removes the key when put is given null, so a null action leaves Action out.
        eventJson.put("Action", action);
        eventJson.put("Severity", severity);
        return eventJson;
    }
}
