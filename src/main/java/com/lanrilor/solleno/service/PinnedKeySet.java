/*
 * Turns a JSON object whose values must all be arrays of strings into a list of host entries, one
 * per key. A value of any other shape throws JSONException out of the constructor, so no partial
 * set is returned.
 */
package com.lanrilor.solleno.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinnedKeySet {
    private final List<PinEntry> entries;

    PinnedKeySet(JSONObject json) throws JSONException {
        //parse json to entries;
        List<PinEntry> entries = new ArrayList<>();
        Iterator<String> it = json.keys();

        while (it.hasNext()) {
            String key = it.next();
            // getJSONArray throws JSONException when a value is not an array.
            JSONArray keys = json.getJSONArray(key);
            List<String> jsonKeys = new ArrayList<>(keys.length());
            // The entry holds jsonKeys by reference, so the adds below fill entry.keys;
            // {"h":["k1","k2"]} becomes host h with keys k1 and k2.
            PinEntry entry = new PinEntry(key, jsonKeys);

            for (int i = 0; i < keys.length(); i++) {
                String item = keys.getString(i);
                entry.keys.add(item);
            }

            entries.add(entry);
        }

        this.entries = entries;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<PinEntry> getEntries() {
        return entries;
    }

    public static class PinEntry {
        public final String host;
        public final List<String> keys;

        public PinEntry(String host, List<String> keys) {
            this.host = host;
            this.keys = keys;
        }
    }
}
