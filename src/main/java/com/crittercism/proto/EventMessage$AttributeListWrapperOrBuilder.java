/*
 * Read-only access to a repeated list of attribute lists, implemented by both the wrapper message
 * and its builder, so callers can read either one the same way.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface EventMessage$AttributeListWrapperOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * The index must be below getValueCount(), since both implementations index straight into the
     * list.
     */
    EventMessage$AttributeList getValue(int i);

    int getValueCount();

    List<EventMessage$AttributeList> getValueList();

    @Override
    boolean isInitialized();
}
