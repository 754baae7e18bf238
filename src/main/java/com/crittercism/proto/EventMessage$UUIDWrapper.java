package com.crittercism.proto;

public final class EventMessage$UUIDWrapper extends
    com.google.protobuf.GeneratedMessageLite<
        EventMessage$UUIDWrapper, EventMessage$UUIDWrapper.Builder> implements
    EventMessage$UUIDWrapperOrBuilder {
  private EventMessage$UUIDWrapper() {
  }
  public static final int HI_FIELD_NUMBER = 1;
  private long hi_;
  /**
   * <pre>
   ***
   * The upper 64 bits of the UUID.
   * </pre>
   *
   * @return The hi.
   */
  @java.lang.Override
  public long getHi() {
    return hi_;
  }
  /**
   * <pre>
   ***
   * The upper 64 bits of the UUID.
   * </pre>
   *
   * @param value The hi to set.
   */
  private void setHi(long value) {

    hi_ = value;
  }
  /**
   * <pre>
   ***
   * The upper 64 bits of the UUID.
   * </pre>
   */
  private void clearHi() {

    hi_ = 0L;
  }

  public static final int LO_FIELD_NUMBER = 2;
  private long lo_;
  /**
   * <pre>
   ***
   * The lower 64 bits of the UUID.
   * </pre>
   *
   * @return The lo.
   */
  @java.lang.Override
  public long getLo() {
    return lo_;
  }
  /**
   * <pre>
   ***
   * The lower 64 bits of the UUID.
   * </pre>
   *
   * @param value The lo to set.
   */
  private void setLo(long value) {

    lo_ = value;
  }
  /**
   * <pre>
   ***
   * The lower 64 bits of the UUID.
   * </pre>
   */
  private void clearLo() {

    lo_ = 0L;
  }

  public static EventMessage$UUIDWrapper parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$UUIDWrapper parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$UUIDWrapper parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$UUIDWrapper parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$UUIDWrapper parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$UUIDWrapper parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$UUIDWrapper parseFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static EventMessage$UUIDWrapper parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$UUIDWrapper parseDelimitedFrom(java.io.InputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static EventMessage$UUIDWrapper parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$UUIDWrapper parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static EventMessage$UUIDWrapper parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(EventMessage$UUIDWrapper prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        EventMessage$UUIDWrapper, Builder> implements
      EventMessage$UUIDWrapperOrBuilder {
    private Builder() {
      super(EventMessage$UUIDWrapper.defaultInstanceForBuilder());
    }


    /**
     * <pre>
     ***
     * The upper 64 bits of the UUID.
     * </pre>
     *
     * @return The hi.
     */
    @java.lang.Override
    public long getHi() {
      return ((EventMessage$UUIDWrapper) instance).getHi();
    }
    /**
     * <pre>
     ***
     * The upper 64 bits of the UUID.
     * </pre>
     *
     * @param value The hi to set.
     * @return This builder for chaining.
     */
    public Builder setHi(long value) {
      copyOnWrite();
      wrapperSetHi((EventMessage$UUIDWrapper) instance, value);
      return this;
    }
    /**
     * <pre>
     ***
     * The upper 64 bits of the UUID.
     * </pre>
     *
     * @return This builder for chaining.
     */
    public Builder clearHi() {
      copyOnWrite();
      wrapperClearHi((EventMessage$UUIDWrapper) instance);
      return this;
    }

    /**
     * <pre>
     ***
     * The lower 64 bits of the UUID.
     * </pre>
     *
     * @return The lo.
     */
    @java.lang.Override
    public long getLo() {
      return ((EventMessage$UUIDWrapper) instance).getLo();
    }
    /**
     * <pre>
     ***
     * The lower 64 bits of the UUID.
     * </pre>
     *
     * @param value The lo to set.
     * @return This builder for chaining.
     */
    public Builder setLo(long value) {
      copyOnWrite();
      wrapperSetLo((EventMessage$UUIDWrapper) instance, value);
      return this;
    }
    /**
     * <pre>
     ***
     * The lower 64 bits of the UUID.
     * </pre>
     *
     * @return This builder for chaining.
     */
    public Builder clearLo() {
      copyOnWrite();
      wrapperClearLo((EventMessage$UUIDWrapper) instance);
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
        return new EventMessage$UUIDWrapper();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "hi_",
            "lo_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0005\u0002" +
              "\u0005";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<EventMessage$UUIDWrapper> parser = PARSER;
        if (parser == null) {
          synchronized (EventMessage$UUIDWrapper.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<EventMessage$UUIDWrapper>(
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


  private static final EventMessage$UUIDWrapper DEFAULT_INSTANCE;
  static {
    EventMessage$UUIDWrapper defaultInstance = new EventMessage$UUIDWrapper();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        EventMessage$UUIDWrapper.class, defaultInstance);
  }

  public static EventMessage$UUIDWrapper getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<EventMessage$UUIDWrapper> PARSER;

  public static com.google.protobuf.Parser<EventMessage$UUIDWrapper> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  // Used by Builder to reach the private state and mutators.
  static EventMessage$UUIDWrapper defaultInstanceForBuilder() {
    return DEFAULT_INSTANCE;
  }
  static void wrapperClearHi(EventMessage$UUIDWrapper wrapper) {
    wrapper.clearHi();
  }

  static void wrapperSetLo(EventMessage$UUIDWrapper wrapper, long value) {
    wrapper.setLo(value);
  }

  static void wrapperClearLo(EventMessage$UUIDWrapper wrapper) {
    wrapper.clearLo();
  }

  static void wrapperSetHi(EventMessage$UUIDWrapper wrapper, long value) {
    wrapper.setHi(value);
  }

}
