/*
 * Read access to a list of long values, shared by the built message and its builder so callers can
 * read either one.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface EventMessage$NumberSetWrapperOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    long getValue(int i);

    int getValueCount();

    List<Long> getValueList();

    @Override
    boolean isInitialized();
}
