/*
 * Describes one pending edit as a type, key and value, with factory methods for puts and removals.
 */
package com.lanrilor.sdk.context;

// A pending preference change: type 1 puts a value, type 2 removes the key
class PreferenceChange {
    final int type;
    final String key;
    final String value;

    PreferenceChange(int kind, String key, String value) {
        this.type = kind;
        this.key = key;
        this.value = value;
    }

    static PreferenceChange createPut(String key, String value) {
        return new PreferenceChange(1, key, value);
    }

    static PreferenceChange createRemove(String key) {
        return new PreferenceChange(2, key, null);
    }

    /**
     * Equality and the hash ignore the value: two puts of the same key are equal, while a put and
     * a removal of it are not. This lets an ordered set hold both and replace same-type entries.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            PreferenceChange other = (PreferenceChange)obj;
            if (this.type != other.type) {
                return false;
            } else {
                return this.key != null ? this.key.equals(other.key) : other.key == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.key != null ? this.key.hashCode() : 0;
    }
}
