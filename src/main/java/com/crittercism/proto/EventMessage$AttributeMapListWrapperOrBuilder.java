/*
 * Read access to a list of attribute maps, shared by the message and its Builder.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface EventMessage$AttributeMapListWrapperOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * The index must lie below getValueCount().
     */
    EventMessage$AttributeMap getValue(int i);

    int getValueCount();

    List<EventMessage$AttributeMap> getValueList();

    @Override
    boolean isInitialized();
}
