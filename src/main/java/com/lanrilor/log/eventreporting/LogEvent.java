/*
 * Models one log event as an Event header plus a list of EventInformation entries, and renders it
 * as a JSON object with the keys Event and EventInfo. EventBuilder collects the header fields and
 * a list of EventInfoBuilder entries. Its attribute, eventNotes and createdOn shortcuts write into
 * the last appended entry, and they create and append an entry first when the list is empty. An
 * entry joins the builder only through append, which also stamps the current time when no creation
 * time was set. build converts the entries in append order.
 */
package com.lanrilor.log.eventreporting;

import android.text.TextUtils;

import app.util.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class LogEvent {
    @SerializedName("Event")
    Event event;

    @SerializedName("EventInfo")
    ArrayList<EventInformation> eventInfo;

    public LogEvent(Event event, ArrayList<EventInformation> events) {
        this.event = event;
        this.eventInfo = events;
    }

    public static EventBuilder builder() {
        return new EventBuilder();
    }

    /**
     * EventLoggerDelegate compares this severity against its threshold, so this value decides
     * whether the event is queued at all.
     */
    public int getLogLevel() {
        return event.severity;
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Event", event.getJson());

            JSONArray eventInfoArray = new JSONArray();
            // The array keeps the entries in the order they were appended in the builder.
            for (EventInformation eventInformation : eventInfo) {
                eventInfoArray.put(eventInformation.getJson());
            }
            jsonObject.put("EventInfo", eventInfoArray);

            return jsonObject.toString();
        } catch (JSONException e) {
            Logger2.error(TAG, "error while parsing the json", e);
        }
        // This is reached only after a JSONException. PersistTask stops draining the queue when it
        // gets this empty result.
        return "";
    }

    private static final String TAG = "EventLog";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String EVENT = "Event";
    private static final String EVENT_INFO = "EventInfo";

    public static class EventBuilder {
        /**
         * Holds only entries whose append was called, in call order.
         */
        ArrayList<EventInfoBuilder> events = new ArrayList<>(4);
        private String action = "";
        private Category category;
        private EventType eventType;
        /**
         * Severity defaults to Debug when the caller never sets one.
         */
        private EventSeverity severity = EventSeverity.Debug;

        /**
         * Returns the entry that the shortcut setters modify. When there are no entries yet, a new
         * one is appended first. That append stamps createdOn with the current time, so a later
         * createdOn shortcut call overwrites the stamp.
         */
        private EventInfoBuilder getLastEventInfoBuilder() {
            if (events.isEmpty()) {
                EventInfoBuilder lastBuilder = eventInfoBuilder();
                lastBuilder.append();
                return lastBuilder;
            }
            return events.get(events.size() - 1);
        }

        public EventBuilder category(Category category) {
            this.category = category;
            return this;
        }

        public EventBuilder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public EventBuilder severity(EventSeverity severity) {
            this.severity = severity;
            return this;
        }

        public EventBuilder action(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder attribute(String key, String value) {
            getLastEventInfoBuilder().attribute(key, value);
            return this;
        }

        public EventBuilder eventNotes(String eventNotes) {
            getLastEventInfoBuilder().eventNotes(eventNotes);
            return this;
        }

        public EventBuilder createdOn(long dateMillis) {
            getLastEventInfoBuilder().createdOn(dateMillis);
            return this;
        }

        public EventInfoBuilder eventInfoBuilder() {
            return new EventInfoBuilder();
        }

        /**
         * A builder with no appended entries yields an event whose EventInfo list is empty.
         */
        public LogEvent build() {
            ArrayList<EventInformation> events = new ArrayList<>(this.events.size());
            for (EventInfoBuilder eventInfoBuilder : this.events) {
                events.add(EventInfoBuilder.toInformation(eventInfoBuilder));
            }
            return new LogEvent(new Event(eventType, category, action, severity), events);
        }

        public class EventInfoBuilder {
            private final EventBuilder eventBuilder;
            private final List<Attribute> eventData = new ArrayList<>(4);
            private String eventNotes;
            private String createdOn;

            /**
             * Captures the enclosing builder so that append can return it for further chaining.
             */
            private EventInfoBuilder() {
                this.eventBuilder = EventBuilder.this;
            }

            static EventInformation toInformation(EventBuilder.EventInfoBuilder eventInfoBuilder) {
                return eventInfoBuilder.build();
            }

            private EventInformation build() {
                return new EventInformation(eventData, createdOn, eventNotes);
            }

            public EventInfoBuilder attribute(String key, String value) {
                Attribute attribute = new Attribute(key, value);
                this.eventData.add(attribute);
                return this;
            }

            public EventInfoBuilder eventNotes(String eventNotes) {
                this.eventNotes = eventNotes;
                return this;
            }

            /**
             * A null map adds nothing. Keys from separate calls are all kept, even when they
             * repeat.
             */
            public EventInfoBuilder attributes(Map<String, String> attributes) {
                if (attributes != null) {
                    for (Map.Entry<String, String> item : attributes.entrySet()) {
                        Attribute attribute = new Attribute(item.getKey(), item.getValue());
                        this.eventData.add(attribute);
                    }
                }
                return this;
            }

            /**
             * Formats the instant as UTC text, using a new formatter on each call. For example, 0
             * millis becomes 1970-01-01 00:00:00.
             */
            public EventInfoBuilder createdOn(long dateMillis) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                createdOn = simpleDateFormat.format(dateMillis);
                return this;
            }

            /**
             * A time set earlier through createdOn is kept; otherwise the current time is used.
             * Calling append twice adds the same entry twice.
             */
            public EventBuilder append() {
                if (TextUtils.isEmpty(createdOn)) {
                    createdOn(System.currentTimeMillis());
                }

                EventBuilder.this.events.add(this);
                return eventBuilder;
            }
        }
    }
}
