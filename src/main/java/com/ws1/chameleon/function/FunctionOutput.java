package com.ws1.chameleon.function;

/**
 * What a {@link Function} hands back to the registry: dataType holds one of the constants below
 * and data the value read by that type; an error carries its code and message.
 */
public class FunctionOutput {
    public static final int CHAMELEON_OUT_TYPE_NULL = 0;
    public static final int CHAMELEON_OUT_TYPE_STRING = 1;
    public static final int CHAMELEON_OUT_TYPE_NUMBER = 2;
    public static final int CHAMELEON_OUT_TYPE_BOOL = 3;
    public static final int CHAMELEON_OUT_TYPE_JSON = 4;
    public static final int CHAMELEON_OUT_TYPE_POINTER = 5;
    public static final int CHAMELEON_OUT_TYPE_RAW = 6;
    public static final int CHAMELEON_OUT_TYPE_ERROR = 7;

    public int dataType;
    public Object data;
    public int errorCode;

    private FunctionOutput(int dataType, Object data) {
        this.dataType = dataType;
        this.data = data;
    }

    public static FunctionOutput asNull() {
        return new FunctionOutput(CHAMELEON_OUT_TYPE_NULL, null);
    }

    public static FunctionOutput asString(String value) {
        return new FunctionOutput(CHAMELEON_OUT_TYPE_STRING, value);
    }

    public static FunctionOutput asNumber(double value) {
        return new FunctionOutput(CHAMELEON_OUT_TYPE_NUMBER, value);
    }

    public static FunctionOutput asBoolean(boolean value) {
        return new FunctionOutput(CHAMELEON_OUT_TYPE_BOOL, value);
    }

    public static FunctionOutput asJSON(String json) {
        return new FunctionOutput(CHAMELEON_OUT_TYPE_JSON, json);
    }

    public static FunctionOutput asPointer(Object pointer) {
        return new FunctionOutput(CHAMELEON_OUT_TYPE_POINTER, pointer);
    }

    public static FunctionOutput asRaw(byte[] value) {
        return new FunctionOutput(CHAMELEON_OUT_TYPE_RAW, value);
    }

    public static FunctionOutput asError(int errorCode, String message) {
        FunctionOutput output = new FunctionOutput(CHAMELEON_OUT_TYPE_ERROR, message);
        output.errorCode = errorCode;
        return output;
    }
}
