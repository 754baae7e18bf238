/*
 * Keeps an in-memory layer of pending preference edits over a base map of strings. merge records
 * puts and removals from a change set, holding removals as a private marker. revert drops entries
 * only where the layer still holds what that set wrote. getValue and hasKey answer lookups from
 * the layer, applyTo builds the combined view, and toChangeSet turns the layer back into changes.
 */
package com.lanrilor.sdk.context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class OverlayMap {
    // Stands for a key removed by a pending change
    private static final Object REMOVED_MARKER = new Object();
    private final Map<String, Object> values = new LinkedHashMap();
    /**
     * Set by a clear; from then on applyTo ignores the base map and hasKey answers true.
     */
    private boolean cleared = false;

    OverlayMap() {
    }

    /**
     * Changes are applied in set iteration order, so for one key the later change wins; for
     * example, put a=1 followed by remove a leaves a marked as removed.
     */
    void merge(Set<PreferenceChange> changes, boolean markClear) {
        if (markClear) {
            this.values.clear();
            this.cleared = true;
        }

        Iterator iterator = changes.iterator();

        while(iterator.hasNext()) {
            PreferenceChange change = (PreferenceChange)iterator.next();
            switch(change.type) {
                case 1:
                    this.values.put(change.key, change.value);
                    break;
                case 2:
                    this.values.put(change.key, REMOVED_MARKER);
            }
        }

    }

    void reset() {
        this.values.clear();
        this.cleared = false;
    }

    /**
     * Example: merging {put a=1}, then {put a=2}, then reverting the first set leaves a=2, because
     * "2" does not equal "1". Reverting a clear only resets the flag; entries removed by the clear
     * are not restored.
     */
    void revert(Set<PreferenceChange> changes, boolean clearWasRequested) {
        if (clearWasRequested) {
            this.cleared = false;
        }

        Iterator iterator = changes.iterator();

        while(iterator.hasNext()) {
            PreferenceChange change = (PreferenceChange)iterator.next();
            Object existing = this.values.get(change.key);
            Object value = null;
            switch(change.type) {
                case 1:
                    value = change.value;
                    break;
                case 2:
                    value = REMOVED_MARKER;
            }

            if (existing != null && existing.equals(value)) {
                this.values.remove(change.key);
            }
        }

    }

    /**
     * False both for keys the layer never saw and for keys marked as removed.
     */
    boolean hasValue(String key) {
        return this.getValue(key) != null;
    }

    String getValue(String key) {
        Object value = this.values.get(key);
        if (value != null && value.equals(REMOVED_MARKER)) {
            value = null;
        }

        return (String)value;
    }

    Set<PreferenceChange> toChangeSet() {
        Set<PreferenceChange> changes = new androidx.collection.ArraySet<>();
        Iterator iterator = this.values.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            Object value = this.values.get(key);
            int type = 1;
            if (value == REMOVED_MARKER) {
                type = 2;
            }

            // Null values are skipped; the marker becomes a type 2 change whose value is the
            // marker's toString text.
            if (value != null) {
                changes.add(new PreferenceChange(type, key, value.toString()));
            }
        }

        return changes;
    }

    public boolean isCleared() {
        return this.cleared;
    }

    boolean hasKey(String key) {
        return this.cleared || this.values.containsKey(key);
    }

    /**
     * Base entries come first unless cleared; then layer entries override or remove them in
     * insertion order.
     */
    Map<String, String> applyTo(Map<String, String> base) {
        Map<String, String> updated = new LinkedHashMap<>();
        if (!this.cleared) {
            updated.putAll(base);
        }

        Iterator iterator = this.values.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
            if ((entry.getValue()).equals(REMOVED_MARKER)) {
                updated.remove(entry.getKey());
            } else {
                updated.put(entry.getKey(), (String)entry.getValue());
            }
        }

        return updated;
    }
}
