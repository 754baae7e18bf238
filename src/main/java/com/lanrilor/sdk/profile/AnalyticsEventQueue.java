/*
 * Collects key/value analytics events in memory for one session, tagged with bundle details and a
 * session UUID. Every instance starts with the UUID string drawn once per process into the static
 * field, and the setter or a JSON restore can replace it. Events enter through
 * queueAnalyticsEvent, are read back through getList or getCount, and are dropped by
 * resetAnalyticsEventQueue. formEventQueuefromJson rebuilds a queue from JSON that holds a
 * sessionUUID and an analyticsEventList of key, value and date entries.
 */
package com.lanrilor.sdk.profile;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventQueue {

    private static final String TAG = AnalyticsEventQueue.class.getSimpleName();
    private String bundleId;
    private String bundleName;
    private String bundleVersion;
    private static UUID uuid;
    private String sessionUUID;
    /**
     * The constructor replaces this with a fresh ArrayList, so it is never null once an instance
     * exists.
     */
    private List<AnalyticsEvent> analyticsEventList = null;

    public boolean queueAnalyticsEvent(String key, String value) {
        AnalyticsEvent event = new AnalyticsEvent(key, value);
        analyticsEventList.add(event);
        return true;
    }

    private boolean queueAnalyticsEvent(AnalyticsEvent analyticsEvent) {
        analyticsEventList.add(analyticsEvent);
        return true;
    }

    public AnalyticsEventQueue() {
        // The first construction draws a random UUID into the static field that all instances
        // share; later constructions reuse it.
        if (uuid == null)
            uuid = UUID.randomUUID();
        sessionUUID = uuid.toString();
        analyticsEventList = new ArrayList<>();
    }

    public int getCount() {
        return analyticsEventList.size();
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    /**
     * Returns the live backing list, not a copy, so adding to it or clearing it changes this queue
     * and what getCount reports.
     */
    public List<AnalyticsEvent> getList() {
        return analyticsEventList;
    }

    public String getSessionUUID() {
        return sessionUUID;
    }

    public void setSessionUUID(String sessionUUID) {
        this.sessionUUID = sessionUUID;
    }

    public boolean resetAnalyticsEventQueue() {
        analyticsEventList.clear();
        return true;
    }

    /**
     * Parse errors are logged, not thrown, so the caller always gets a queue, possibly only partly
     * filled. A missing sessionUUID stops parsing at once and leaves an empty queue with the
     * shared UUID. If the third of five events lacks "date", the first two stay queued and the
     * rest are skipped.
     */
    public static AnalyticsEventQueue formEventQueuefromJson(String analyticsEventJsonString) {

        AnalyticsEventQueue analyticsEventQueue = new AnalyticsEventQueue();
        try {
            JSONObject analyticsEventJson = new JSONObject(analyticsEventJsonString);
            analyticsEventQueue.setSessionUUID(analyticsEventJson.getString("sessionUUID"));
            // optJSONArray gives null when the key is missing or is not an array, so a queue with
            // no events still restores.
            JSONArray eventList = analyticsEventJson.optJSONArray("analyticsEventList");
            if (eventList != null && eventList.length() > 0) {
                for (int j = 0; j < eventList.length(); j++) {
                    JSONObject eventJson = eventList.getJSONObject(j);
                    String analyticsKey = eventJson.getString("analyticsKey");
                    String analyticsValue = eventJson.getString("analyticsValue");
                    long date = eventJson.getLong("date");

                    AnalyticsEvent analyticsEvent = new AnalyticsEvent(analyticsKey, analyticsValue);
                    analyticsEvent.setDate(date);

                    analyticsEventQueue.queueAnalyticsEvent(analyticsEvent);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing the json string back to analyticsEventList object. " + e);
        }
        return analyticsEventQueue;
    }
}
