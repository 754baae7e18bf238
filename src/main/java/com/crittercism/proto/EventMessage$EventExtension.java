package com.crittercism.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class EventMessage$EventExtension extends
    com.google.protobuf.GeneratedMessageLite<
        EventMessage$EventExtension, EventMessage$EventExtension.Builder> implements
    EventMessage$EventExtensionOrBuilder {
  private EventMessage$EventExtension() {
  }
  private int bitField0_;
  public static final int EVENTID_FIELD_NUMBER = 1;
  private EventMessage$UUIDWrapper eventId_;

  @Override
  public boolean hasEventId() {
    return ((bitField0_ & 0x00000001) != 0);
  }

  @Override
  public EventMessage$UUIDWrapper getEventId() {
    return eventId_ == null ? EventMessage$UUIDWrapper.getDefaultInstance() : eventId_;
  }

  private void setEventId(EventMessage$UUIDWrapper value) {
    value.getClass();
  eventId_ = value;
    bitField0_ |= 0x00000001;
    }

  private void mergeEventId(EventMessage$UUIDWrapper value) {
    value.getClass();
  if (eventId_ != null &&
        eventId_ != EventMessage$UUIDWrapper.getDefaultInstance()) {
      eventId_ =
        EventMessage$UUIDWrapper.newBuilder(eventId_).mergeFrom(value).buildPartial();
    } else {
      eventId_ = value;
    }
    bitField0_ |= 0x00000001;
  }

  private void clearEventId() {
    eventId_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static EventMessage$EventExtension parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static EventMessage$EventExtension parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$EventExtension parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static EventMessage$EventExtension parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$EventExtension parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static EventMessage$EventExtension parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$EventExtension parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static EventMessage$EventExtension parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$EventExtension parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static EventMessage$EventExtension parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$EventExtension parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static EventMessage$EventExtension parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(EventMessage$EventExtension prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        EventMessage$EventExtension, Builder> implements
      EventMessage$EventExtensionOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasEventId() {
      return instance.hasEventId();
    }

    @Override
    public EventMessage$UUIDWrapper getEventId() {
      return instance.getEventId();
    }

    public Builder setEventId(EventMessage$UUIDWrapper value) {
      copyOnWrite();
      instance.setEventId(value);
      return this;
      }

    public Builder setEventId(
        EventMessage$UUIDWrapper.Builder builderForValue) {
      copyOnWrite();
      instance.setEventId(builderForValue.build());
      return this;
    }

    public Builder mergeEventId(EventMessage$UUIDWrapper value) {
      copyOnWrite();
      instance.mergeEventId(value);
      return this;
      }

    public Builder clearEventId() {
      copyOnWrite();
      instance.clearEventId();
      return this;
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new EventMessage$EventExtension();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
          "bitField0_",
          "eventId_",
        };
        // Encoded field layout for the lite runtime
        String info =
            "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<EventMessage$EventExtension> parser = PARSER;
        if (parser == null) {
          synchronized (EventMessage$EventExtension.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<EventMessage$EventExtension>(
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


  private static final EventMessage$EventExtension DEFAULT_INSTANCE;
  static {
    EventMessage$EventExtension defaultInstance = new EventMessage$EventExtension();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      EventMessage$EventExtension.class, defaultInstance);
  }

  public static EventMessage$EventExtension getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<EventMessage$EventExtension> PARSER;

  public static com.google.protobuf.Parser<EventMessage$EventExtension> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
