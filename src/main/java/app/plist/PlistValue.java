/*
 * Pairs a non-null value with a ValueType2 tag, inferring the tag from the value's runtime class
 * when none is given. PlistDict stores these wrappers and switches on the tag when it writes XML.
 */
package app.plist;

import com.google.common.base.Preconditions;

import com.lanrilor.core.ByteArrayHolder;

class PlistValue {
    Object value;
    ValueType2 type;

    PlistValue(Object plistObject) {
        this(plistObject, typeOf(plistObject));
    }

    PlistValue(Object PlistObject, ValueType2 type) {
        // A null value fails here with NullPointerException, so put in PlistDict can never store
        // null.
        Preconditions.checkNotNull(PlistObject);
        this.value = PlistObject;
        this.type = type;
    }

    /**
     * The checks run in order. Boolean and Integer match first, so a Double or Long falls to REAL,
     * and anything unmatched, such as a List, stays UNKNOWN.
     */
    private static ValueType2 typeOf(Object object) {
        ValueType2 type = ValueType2.UNKNOWN;
        if (object instanceof Boolean) {
            type = ValueType2.BOOLEAN;
        } else if (object instanceof Integer) {
            type =  ValueType2.INTEGER;
        } else if (object instanceof Number) {
            type =  ValueType2.REAL;
        } else if (object instanceof ByteArrayHolder) {
            type =  ValueType2.DATA;
        } else if (object instanceof String) {
            type =  ValueType2.STRING;
        } else if (object instanceof PlistDict) {
            type =  ValueType2.DICT;
        }
        return type;
    }

    public ValueType2 getType() {
        // A null tag, which the two-argument constructor allows, is reported as UNKNOWN.
        return (this.type == null) ? ValueType2.UNKNOWN : type;
    }

    enum ValueType2 {
        DATA, DICT, REAL, INTEGER, STRING, BOOLEAN, UNKNOWN
    }
}
