/*
 * Read accessors for a list of longs, shared by the wrapper message and its builder.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface EventMessage$NumberListWrapperOrBuilder extends MessageLiteOrBuilder {
   @Override
   MessageLite getDefaultInstanceForType();

   long getValue(int index);

   int getValueCount();

   /**
    * The builder returns this list as an unmodifiable view.
    */
   List<Long> getValueList();

   @Override
   boolean isInitialized();
}
