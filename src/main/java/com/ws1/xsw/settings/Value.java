package com.ws1.xsw.settings;

import androidx.annotation.Keep;

/** A typed settings value: one of null, boolean, int, float, double, string or blob. */
@Keep
public final class Value {
    private final ValueType type;
    private final Object value;

    private Value(ValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static Value createWithNull() {
        return new Value(ValueType.NIL, null);
    }

    public static Value createWithBool(boolean value) {
        return new Value(ValueType.BOOLEAN, value);
    }

    public static Value createWithInt(int value) {
        return new Value(ValueType.INT, value);
    }

    public static Value createWithFloat(float value) {
        return new Value(ValueType.FLOAT, value);
    }

    public static Value createWithDouble(double value) {
        return new Value(ValueType.DOUBLE, value);
    }

    public static Value createWithString(String value) {
        return new Value(ValueType.STRING, value);
    }

    public static Value createWithBlob(byte[] value) {
        return new Value(ValueType.BLOB, value);
    }

    public ValueType getType() {
        return type;
    }

    public boolean getBoolean() {
        return (Boolean) value;
    }

    public int getInt() {
        return (Integer) value;
    }

    public float getFloat() {
        return (Float) value;
    }

    public double getDouble() {
        return (Double) value;
    }

    public String getString() {
        return (String) value;
    }

    public byte[] getBlob() {
        return (byte[]) value;
    }
}
