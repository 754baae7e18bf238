package com.crittercism.proto;

/**
 * Read view shared by the message and its Builder. The Builder's list is unmodifiable, and
 * getValueBytes re-encodes the stored string as UTF-8 on each call.
 */
public interface EventMessage$StringSetWrapperOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  @java.lang.Override
  com.google.protobuf.MessageLite getDefaultInstanceForType();

  /**
   * <code>repeated string value = 1;</code>
   * @return A list containing the value.
   */
  java.util.List<java.lang.String>
      getValueList();
  /**
   * <code>repeated string value = 1;</code>
   * @return The count of value.
   */
  int getValueCount();
  /**
   * <code>repeated string value = 1;</code>
   * @param index The index of the element to return.
   * @return The value at the given index.
   */
  java.lang.String getValue(int index);
  /**
   * <code>repeated string value = 1;</code>
   * @param index The index of the value to return.
   * @return The bytes of the value at the given index.
   */
  com.google.protobuf.ByteString
      getValueBytes(int index);

  /**
   * Always true here, since the message reports its memoized state as 1.
   */
  @java.lang.Override
  boolean isInitialized();
}
