/*
 * Read-only accessors for an event message and its builder: a type string, entity and event
 * extensions, a timestamp and a string-keyed attribute map.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Timestamp;

public interface EventMessage$EventOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  java.lang.String getType();

  com.google.protobuf.ByteString
      getTypeBytes();

  /**
   * Presence checks let callers tell an unset sub-message from one holding default values.
   */
  boolean hasEntityExt();

  EventMessage$EntityExtension getEntityExt();

  boolean hasEventExt();

  EventMessage$EventExtension getEventExt();

  boolean hasTimestamp();

  Timestamp getTimestamp();

  int getAttributeCount();

  boolean containsAttribute(
      java.lang.String key);

  @Deprecated
  java.util.Map<java.lang.String, EventMessage$ValueField>
  getAttribute();

  java.util.Map<java.lang.String, EventMessage$ValueField>
  getAttributeMap();

  /**
   * Lookup without an exception; the caller picks the fallback.
   */
  EventMessage$ValueField getAttributeOrDefault(
      java.lang.String key,
      EventMessage$ValueField defaultValue);

  EventMessage$ValueField getAttributeOrThrow(
      java.lang.String key);

  public ExtensionCase getExtensionCase();

  @Override
  boolean isInitialized();
}
