/*
 * Read accessors shared by the ID message and its builder, whose getters delegate to the message
 * it wraps.
 */
package com.crittercism.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface EventMessage$IDFieldOrBuilder extends MessageLiteOrBuilder {
   @Override
   MessageLite getDefaultInstanceForType();

   String getName();

   ByteString getNameBytes();

   EventMessage$ValueField getValue();

   /**
    * True only after a value is set or merged; while unset, getValue still returns the default
    * instance.
    */
   boolean hasValue();

   @Override
   boolean isInitialized();
}
