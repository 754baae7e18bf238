/*
 * Read access to a list of strings, shared by the built message and its builder; getValueBytes
 * returns one element as a UTF-8 ByteString.
 */
package com.crittercism.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface EventMessage$StringListWrapperOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    String getValue(int i);

    ByteString getValueBytes(int i);

    int getValueCount();

    List<String> getValueList();

    @Override
    boolean isInitialized();
}
