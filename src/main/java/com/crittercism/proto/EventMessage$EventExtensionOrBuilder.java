/*
 * Read-only accessors shared by the event-extension message and its builder, so either can be
 * queried.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface EventMessage$EventExtensionOrBuilder extends
    MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  /**
   * False means unset; getEventId then returns the default wrapper instead of null.
   */
  boolean hasEventId();

  EventMessage$UUIDWrapper getEventId();

  @Override
  boolean isInitialized();
}
