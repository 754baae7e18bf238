/*
 * Maps the integer codes of an operation kind to enum constants and back for the protobuf-lite
 * runtime: forNumber turns a code into a constant, getNumber does the reverse, and two static
 * hooks hand the runtime a value map and a verifier.
 */
package com.crittercism.proto;

import com.google.protobuf.Internal;

public enum EventMessage$OperationType implements Internal.EnumLite {
    UNKNOWN_OPERATION(0),
    INSERT(1),
    UPDATE(2),
    DELETE(3),
    PATCH(4),
    POST(5),
    PUT(6),
    INTEGRATION_AW_DEVICE_DELETE(7),
    /**
     * UNRECOGNIZED stands for codes this enum does not list; getNumber never returns its -1.
     */
    UNRECOGNIZED(-1);
    
    public static final int DELETE_VALUE = 3;
    public static final int INSERT_VALUE = 1;
    public static final int INTEGRATION_AW_DEVICE_DELETE_VALUE = 7;
    public static final int PATCH_VALUE = 4;
    public static final int POST_VALUE = 5;
    public static final int PUT_VALUE = 6;
    public static final int UNKNOWN_OPERATION_VALUE = 0;
    public static final int UPDATE_VALUE = 2;
    private static final Internal.EnumLiteMap internalValueMap = new OperationTypeValueMap();
    private final int value;

    @Override
    public final int getNumber() {
        // Guarding UNRECOGNIZED keeps its placeholder -1 from being taken as a real code.
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }

    @Deprecated
    public static EventMessage$OperationType valueOf(int i) {
        return forNumber(i);
    }

    public static EventMessage$OperationType forNumber(int i) {
        if (i == 0) {
            return UNKNOWN_OPERATION;
        }
        if (i == 1) {
            return INSERT;
        }
        if (i == 2) {
            return UPDATE;
        }
        if (i == 3) {
            return DELETE;
        }
        if (i == 4) {
            return PATCH;
        }
        if (i == 5) {
            return POST;
        }
        if (i == 6) {
            return PUT;
        }
        // Any code outside 0 to 7, such as 8 or -1, yields null rather than UNRECOGNIZED, so
        // callers must check for null.
        if (i != 7) {
            return null;
        }
        return INTEGRATION_AW_DEVICE_DELETE;
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return OperationTypeVerifier.INSTANCE;
    }

    EventMessage$OperationType(int i) {
        this.value = i;
    }
}
