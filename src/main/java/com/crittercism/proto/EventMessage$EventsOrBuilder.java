/*
 * Read-only access to the repeated event list, shared by the events message and its builder.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;

public interface EventMessage$EventsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  java.util.List<EventMessage$Event>
      getEventList();

  /**
   * Valid indexes run from 0 to getEventCount() - 1.
   */
  EventMessage$Event getEvent(int index);

  int getEventCount();

  @Override
  boolean isInitialized();
}
