package com.crittercism.proto;

/**
 * Read view shared by the message and its Builder. A half that was never set reads as 0.
 */
public interface EventMessage$UUIDWrapperOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  @java.lang.Override
  com.google.protobuf.MessageLite getDefaultInstanceForType();

  /**
   * <pre>
   ***
   * The upper 64 bits of the UUID.
   * </pre>
   *
   * @return The hi.
   */
  long getHi();

  /**
   * <pre>
   ***
   * The lower 64 bits of the UUID.
   * </pre>
   *
   * @return The lo.
   */
  long getLo();

  @java.lang.Override
  boolean isInitialized();
}
