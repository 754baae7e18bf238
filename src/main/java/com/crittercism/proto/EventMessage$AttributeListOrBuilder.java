/*
 * Read-only view of an attribute list, implemented by both the message and its Builder so either
 * can be inspected the same way.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface EventMessage$AttributeListOrBuilder extends
    
    MessageLiteOrBuilder {
  @Override
  MessageLite getDefaultInstanceForType();
  List<EventMessage$Attribute>
      getValueList();
  /**
   * Index must lie from zero to getValueCount() minus one; the backing list's get throws
   * otherwise.
   */
  EventMessage$Attribute getValue(int index);
  int getValueCount();
  @Override
  boolean isInitialized();
  
}
