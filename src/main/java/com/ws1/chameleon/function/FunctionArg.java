/*
 * A tagged value in which dataType holds one of the CHAMELEON_IN_TYPE codes and data holds the
 * matching payload. Only code in this package can construct it.
 */
package com.ws1.chameleon.function;

public class FunctionArg {
    public static final int CHAMELEON_IN_TYPE_NULL = 0;
    public static final int CHAMELEON_IN_TYPE_STRING = 1;
    public static final int CHAMELEON_IN_TYPE_NUMBER = 2;
    public static final int CHAMELEON_IN_TYPE_BOOL = 3;
    public static final int CHAMELEON_IN_TYPE_JSON = 4;
    public static final int CHAMELEON_IN_TYPE_POINTER = 5;
    public static final int CHAMELEON_IN_TYPE_RAW = 6;

    public int dataType;
    public Object data;

    FunctionArg() {
    }
}
