package com.crittercism.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class EventMessage$Attribute extends GeneratedMessageLite
    implements EventMessage$AttributeOrBuilder {
  private int bitField0_;
  public static final int NAME_FIELD_NUMBER = 1;
  private String name_ = "";
  public static final int VALUE_FIELD_NUMBER = 2;
  private EventMessage$ValueField value_;
  private static final EventMessage$Attribute DEFAULT_INSTANCE;
  private static volatile Parser PARSER;

  private EventMessage$Attribute() {
  }

  @Override
  public String getName() {
    return name_;
  }

   @Override
  public ByteString getNameBytes() {
    return ByteString.copyFromUtf8(name_);
  }

  private void setName(
      String value) {
    // Throws NullPointerException on null.
    value.getClass();
    
    name_ = value;
  }

  private void clearName() {

    name_ = getDefaultInstance().getName();
  }

  private void setNameBytes(
      ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    name_ = value.toStringUtf8();
  }

  @Override
  public boolean hasValue() {
    return ((bitField0_ & 1) != 0);
  }

  @Override
  public EventMessage$ValueField getValue() {
    return value_ == null ? EventMessage$ValueField.getDefaultInstance() : value_;
  }

  private void setValue(
      EventMessage$ValueField value) {
    value.getClass();
    value_ = value;
    bitField0_ |= 1;
  }

  private void clearValue() {
    value_ = null;
    bitField0_ = (bitField0_ & ~1);
  }

  private void mergeValue(
      EventMessage$ValueField value) {
    value.getClass();
    if (value_ != null &&
        value_ != EventMessage$ValueField.getDefaultInstance()) {
      value_ =
        (EventMessage$ValueField) ((EventMessage$ValueField.Builder) EventMessage$ValueField.newBuilder(value_)
            .mergeFrom(value)).buildPartial();
    } else {
      value_ = value;
    }
    bitField0_ |= 1;
  }

  public static EventMessage$Attribute parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$Attribute parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$Attribute parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$Attribute parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$Attribute parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$Attribute parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$Attribute parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static EventMessage$Attribute parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$Attribute parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static EventMessage$Attribute parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$Attribute parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static EventMessage$Attribute parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$Attribute) parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(EventMessage$Attribute prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder implements
      EventMessage$AttributeOrBuilder {
    private Builder() {
      super(EventMessage$Attribute.getDefaultInstanceForBuilder());
    }


    @Override
    public String getName() {
      return ((EventMessage$Attribute) instance).getName();
    }
    @Override
    public ByteString getNameBytes() {
      return ((EventMessage$Attribute) instance).getNameBytes();
    }
    public Builder setName(
        String value) {
      copyOnWrite();
      EventMessage$Attribute.setNameOf((EventMessage$Attribute) instance, value);
      return this;
    }

    public Builder clearName() {
      copyOnWrite();
      EventMessage$Attribute.clearNameOf((EventMessage$Attribute) instance);
      return this;
    }

    public Builder setNameBytes(
        ByteString value) {
      copyOnWrite();
      EventMessage$Attribute.setNameBytesOf((EventMessage$Attribute) instance, value);
      return this;
    }
    @Override
    public boolean hasValue() {
      return ((EventMessage$Attribute) instance).hasValue();
    }
    @Override
    public EventMessage$ValueField getValue() {
      return ((EventMessage$Attribute) instance).getValue();
    }
    public Builder setValue(EventMessage$ValueField value) {
      copyOnWrite();
      EventMessage$Attribute.setValueOf((EventMessage$Attribute) instance, value);
      return this;
      }
    public Builder setValue(
        EventMessage$ValueField.Builder builderForValue) {
      copyOnWrite();
      EventMessage$Attribute.setValueOf((EventMessage$Attribute) instance,
          (EventMessage$ValueField) builderForValue.build());
      return this;
    }
    public Builder mergeValue(EventMessage$ValueField value) {
      copyOnWrite();
      EventMessage$Attribute.mergeValueInto((EventMessage$Attribute) instance, value);
      return this;
    }
    public Builder clearValue() {
      copyOnWrite();
      EventMessage$Attribute.clearValueOf((EventMessage$Attribute) instance);
      return this;
    }

  }

  @Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new EventMessage$Attribute();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "name_",
            "value_",
          };
          String info =
              "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000"
                + "\u0001\u0208\u0002\u1009\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Lazily created parser, double-checked under the class lock.
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (EventMessage$Attribute.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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


  static {
    EventMessage$Attribute defaultInstance = new EventMessage$Attribute();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        EventMessage$Attribute.class, defaultInstance);
  }

  public static EventMessage$Attribute getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
  // Accessors through which the Builder modifies its instance.
  static void setNameOf(EventMessage$Attribute instance, String value) {
    instance.setName(value);
  }

  static void clearNameOf(EventMessage$Attribute instance) {
    instance.clearName();
  }

  static void setNameBytesOf(EventMessage$Attribute instance, ByteString value) {
    instance.setNameBytes(value);
  }
  static void setValueOf(EventMessage$Attribute instance, EventMessage$ValueField value) {
    instance.setValue(value);
  }

  static void clearValueOf(EventMessage$Attribute instance) {
    instance.clearValue();
  }

  static void mergeValueInto(EventMessage$Attribute instance, EventMessage$ValueField value) {
    instance.mergeValue(value);
  }
  static EventMessage$Attribute getDefaultInstanceForBuilder() {
    return DEFAULT_INSTANCE;
  }
}
