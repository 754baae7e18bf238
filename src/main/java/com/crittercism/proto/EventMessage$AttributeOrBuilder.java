/*
 * Read access to a named attribute that holds one value field, with the name available as text and
 * as raw bytes.
 */
package com.crittercism.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface EventMessage$AttributeOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    String getName();

    ByteString getNameBytes();

    EventMessage$ValueField getValue();

    boolean hasValue();

    @Override
    boolean isInitialized();
}
