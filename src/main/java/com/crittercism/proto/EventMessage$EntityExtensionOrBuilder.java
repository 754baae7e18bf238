/*
 * Read access to the entity extension's operation type.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface EventMessage$EntityExtensionOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * Unknown stored numbers come back as UNRECOGNIZED, while getOperationValue gives the raw
     * number.
     */
    EventMessage$OperationType getOperation();

    int getOperationValue();

    @Override
    boolean isInitialized();
}
