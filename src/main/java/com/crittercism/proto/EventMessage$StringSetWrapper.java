package com.crittercism.proto;

import com.google.protobuf.ByteString;

public final class EventMessage$StringSetWrapper extends
    com.google.protobuf.GeneratedMessageLite<
        EventMessage$StringSetWrapper, EventMessage$StringSetWrapper.Builder> implements
    EventMessage$StringSetWrapperOrBuilder {
  private EventMessage$StringSetWrapper() {
    value_ = emptyProtobufList();
  }
  public static final int VALUE_FIELD_NUMBER = 1;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> value_;
  /**
   * <code>repeated string value = 1;</code>
   * @return A list containing the value.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getValueList() {
    return value_;
  }
  /**
   * <code>repeated string value = 1;</code>
   * @return The count of value.
   */
  @java.lang.Override
  public int getValueCount() {
    return value_.size();
  }
  /**
   * <code>repeated string value = 1;</code>
   * @param index The index of the element to return.
   * @return The value at the given index.
   */
  @java.lang.Override
  public java.lang.String getValue(int index) {
    return value_.get(index);
  }
  /**
   * <code>repeated string value = 1;</code>
   * @param index The index of the value to return.
   * @return The bytes of the value at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getValueBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        value_.get(index));
  }
  private void ensureValueIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = value_;
    if (!tmp.isModifiable()) {
      value_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string value = 1;</code>
   * @param index The index to set the value at.
   * @param value The value to set.
   */
  private void setValue(
      int index, java.lang.String value) {
    value.getClass();
  ensureValueIsMutable();
    value_.set(index, value);
  }
  /**
   * <code>repeated string value = 1;</code>
   * @param value The value to add.
   */
  private void addValue(java.lang.String value) {
    value.getClass();
    ensureValueIsMutable();
    value_.add(value);
  }
  /**
   * <code>repeated string value = 1;</code>
   * @param values The value to add.
   */
  private void addAllValue(
      java.lang.Iterable<java.lang.String> values) {
    ensureValueIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, value_);
  }
  /**
   * <code>repeated string value = 1;</code>
   */
  private void clearValue() {
    value_ = emptyProtobufList();
  }
  /**
   * <code>repeated string value = 1;</code>
   * @param value The bytes of the value to add.
   */
  private void addValueBytes(
      com.google.protobuf.ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    ensureValueIsMutable();
    value_.add(value.toStringUtf8());
  }

  public static EventMessage$StringSetWrapper parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$StringSetWrapper parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$StringSetWrapper parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$StringSetWrapper parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$StringSetWrapper parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$StringSetWrapper parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$StringSetWrapper parseFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static EventMessage$StringSetWrapper parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$StringSetWrapper parseDelimitedFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static EventMessage$StringSetWrapper parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$StringSetWrapper parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static EventMessage$StringSetWrapper parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(EventMessage$StringSetWrapper prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        EventMessage$StringSetWrapper, Builder> implements
      EventMessage$StringSetWrapperOrBuilder {
    private Builder() {
      super(EventMessage$StringSetWrapper.defaultInstanceForBuilder());
    }


    /**
     * <code>repeated string value = 1;</code>
     * @return A list containing the value.
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getValueList() {
      return java.util.Collections.unmodifiableList(
          ((EventMessage$StringSetWrapper) instance).getValueList());
    }
    /**
     * <code>repeated string value = 1;</code>
     * @return The count of value.
     */
    @java.lang.Override
    public int getValueCount() {
      return ((EventMessage$StringSetWrapper) instance).getValueCount();
    }/**
     * <code>repeated string value = 1;</code>
     * @param index The index of the element to return.
     * @return The value at the given index.
     */
    @java.lang.Override
    public java.lang.String getValue(int index) {
      return ((EventMessage$StringSetWrapper) instance).getValue(index);
    }
    /**
     * <code>repeated string value = 1;</code>
     * @param index The index of the value to return.
     * @return The bytes of the value at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getValueBytes(int index) {
      return ((EventMessage$StringSetWrapper) instance).getValueBytes(index);
    }
    /**
     * <code>repeated string value = 1;</code>
     * @param index The index to set the value at.
     * @param value The value to set.
     * @return This builder for chaining.
     */
    public Builder setValue(
        int index, java.lang.String value) {
      copyOnWrite();
      wrapperSetValue((EventMessage$StringSetWrapper) instance, index, value);
      return this;
    }
    /**
     * <code>repeated string value = 1;</code>
     * @param value The value to add.
     * @return This builder for chaining.
     */
    public Builder addValue(
        java.lang.String value) {
      copyOnWrite();
      wrapperAddValue((EventMessage$StringSetWrapper) instance, value);
      return this;
    }
    /**
     * <code>repeated string value = 1;</code>
     * @param values The value to add.
     * @return This builder for chaining.
     */
    public Builder addAllValue(
        java.lang.Iterable<java.lang.String> values) {
      copyOnWrite();
      wrapperAddAllValue((EventMessage$StringSetWrapper) instance, values);
      return this;
    }
    /**
     * <code>repeated string value = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearValue() {
      copyOnWrite();
      wrapperClearValue((EventMessage$StringSetWrapper) instance);
      return this;
    }
    /**
     * <code>repeated string value = 1;</code>
     * @param value The bytes of the value to add.
     * @return This builder for chaining.
     */
    public Builder addValueBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      wrapperAddValueBytes((EventMessage$StringSetWrapper) instance, value);
      return this;
    }

  }
  // Hooks through which the lite runtime creates instances, builders and parsers.
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new EventMessage$StringSetWrapper();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "value_",
          };
          java.lang.String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u021a";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<EventMessage$StringSetWrapper> parser = PARSER;
        if (parser == null) {
          synchronized (EventMessage$StringSetWrapper.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<EventMessage$StringSetWrapper>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final EventMessage$StringSetWrapper DEFAULT_INSTANCE;
  static {
    EventMessage$StringSetWrapper defaultInstance = new EventMessage$StringSetWrapper();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        EventMessage$StringSetWrapper.class, defaultInstance);
  }

  public static EventMessage$StringSetWrapper getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<EventMessage$StringSetWrapper> PARSER;

  public static com.google.protobuf.Parser<EventMessage$StringSetWrapper> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  // Used by Builder to reach the private state and mutators.
  static EventMessage$StringSetWrapper defaultInstanceForBuilder() {
    return DEFAULT_INSTANCE;
  }
  static void wrapperAddAllValue(EventMessage$StringSetWrapper wrapper, Iterable values) {
    wrapper.addAllValue(values);
  }

  static void wrapperAddValueBytes(EventMessage$StringSetWrapper wrapper, ByteString value) {
    wrapper.addValueBytes(value);
  }

  static void wrapperClearValue(EventMessage$StringSetWrapper wrapper) {
    wrapper.clearValue();
  }

  static void wrapperAddValue(EventMessage$StringSetWrapper wrapper, String value) {
    wrapper.addValue(value);
  }

  static void wrapperSetValue(EventMessage$StringSetWrapper wrapper, int index, String value) {
    wrapper.setValue(index, value);
  }

}
