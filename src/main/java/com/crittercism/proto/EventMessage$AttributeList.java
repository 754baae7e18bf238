package com.crittercism.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class EventMessage$AttributeList extends GeneratedMessageLite
    implements EventMessage$AttributeListOrBuilder {
  public static final int VALUE_FIELD_NUMBER = 1;
  private Internal.ProtobufList value_ = emptyProtobufList();
  private static final EventMessage$AttributeList DEFAULT_INSTANCE;
  private static volatile Parser PARSER;

  private EventMessage$AttributeList() {
  }

  @Override
  public List<EventMessage$Attribute> getValueList() {
    return value_;
  }

  public List<? extends EventMessage$AttributeOrBuilder>
      getValueOrBuilderList() {
    return value_;
  }

  @Override
  public int getValueCount() {
    return value_.size();
  }

  @Override
  public EventMessage$Attribute getValue(int index) {
    return (EventMessage$Attribute) value_.get(index);
  }

  public EventMessage$AttributeOrBuilder getValueOrBuilder(
      int index) {
    return (EventMessage$AttributeOrBuilder) value_.get(index);
  }
  // Replaces an immutable list with a mutable copy before changing it.
  private void ensureValueIsMutable() {
    Internal.ProtobufList tmp = value_;
    if (!tmp.isModifiable()) {
      value_ = GeneratedMessageLite.mutableCopy(tmp);
    }

  }

  private void setValue(
      int index, EventMessage$Attribute value) {
    value.getClass();
    ensureValueIsMutable();
    value_.set(index, value);
  }

  private void addValue(EventMessage$Attribute value) {
    value.getClass();
    ensureValueIsMutable();
    value_.add(value);
  }

  private void addValue(
      int index, EventMessage$Attribute value) {
    value.getClass();
    ensureValueIsMutable();
    value_.add(index, value);
  }

  private void addAllValue(
      Iterable<? extends EventMessage$Attribute> values) {
    ensureValueIsMutable();
    AbstractMessageLite.addAll(values, value_);
  }

  private void clearValue() {
    value_ = emptyProtobufList();
  }

  private void removeValue(int index) {
    ensureValueIsMutable();
    value_.remove(index);
  }

  public static EventMessage$AttributeList parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$AttributeList parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$AttributeList parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$AttributeList parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$AttributeList parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static EventMessage$AttributeList parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static EventMessage$AttributeList parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static EventMessage$AttributeList parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$AttributeList parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static EventMessage$AttributeList parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static EventMessage$AttributeList parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static EventMessage$AttributeList parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (EventMessage$AttributeList) parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(EventMessage$AttributeList prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder implements
      EventMessage$AttributeListOrBuilder {
    private Builder() {
      super(EventMessage$AttributeList.getDefaultInstanceForBuilder());
    }


    @Override
    public List<EventMessage$Attribute> getValueList() {
      return Collections.unmodifiableList(
          ((EventMessage$AttributeList) instance).getValueList());
    }
    @Override
    public int getValueCount() {
      return ((EventMessage$AttributeList) instance).getValueCount();
    }
    @Override
    public EventMessage$Attribute getValue(int index) {
      return ((EventMessage$AttributeList) instance).getValue(index);
    }
    public Builder setValue(
        int index, EventMessage$Attribute value) {
      copyOnWrite();
      EventMessage$AttributeList.setValueAt(
          (EventMessage$AttributeList) instance, index, value);
      return this;
    }
    public Builder setValue(
        int index,
        EventMessage$Attribute.Builder builderForValue) {
      copyOnWrite();
      EventMessage$AttributeList.setValueAt(
          (EventMessage$AttributeList) instance, index, (EventMessage$Attribute) builderForValue.build());
      return this;
    }
    public Builder addValue(EventMessage$Attribute value) {
      copyOnWrite();
      EventMessage$AttributeList.addValueOf((EventMessage$AttributeList) instance, value);
      return this;
    }
    public Builder addValue(
        int index, EventMessage$Attribute value) {
      copyOnWrite();
      EventMessage$AttributeList.addValueAt((EventMessage$AttributeList) instance, index, value);
      return this;
    }
    public Builder addValue(
        EventMessage$Attribute.Builder builderForValue) {
      copyOnWrite();
      EventMessage$AttributeList.addValueOf(
          (EventMessage$AttributeList) instance, (EventMessage$Attribute) builderForValue.build());
      return this;
    }
    public Builder addValue(
        int index,
        EventMessage$Attribute.Builder builderForValue) {
      copyOnWrite();
      EventMessage$AttributeList.addValueAt(
          (EventMessage$AttributeList) instance, index, (EventMessage$Attribute) builderForValue.build());
      return this;
    }
    public Builder addAllValue(
        Iterable<? extends EventMessage$Attribute> values) {
      copyOnWrite();
      EventMessage$AttributeList.addAllValueOf((EventMessage$AttributeList) instance, values);
      return this;
    }
    public Builder clearValue() {
      copyOnWrite();
      EventMessage$AttributeList.clearValueOf((EventMessage$AttributeList) instance);
      return this;
    }
    public Builder removeValue(int index) {
      copyOnWrite();
      EventMessage$AttributeList.removeValueAt((EventMessage$AttributeList) instance, index);
      return this;
    }

  }

  @Override
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new EventMessage$AttributeList();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "value_",
            EventMessage$Attribute.class,
          };
          String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000"
                + "\u0001\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Lazily created parser, double-checked under the class lock.
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (EventMessage$AttributeList.class) {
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
    EventMessage$AttributeList defaultInstance = new EventMessage$AttributeList();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        EventMessage$AttributeList.class, defaultInstance);
  }

  public static EventMessage$AttributeList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
  // Accessors through which the Builder modifies its instance.
  static void setValueAt(
      EventMessage$AttributeList instance, int index, EventMessage$Attribute value) {
    instance.setValue(index, value);
  }

  static void addValueOf(EventMessage$AttributeList instance, EventMessage$Attribute value) {
    instance.addValue(value);
  }

  static void addValueAt(
      EventMessage$AttributeList instance, int index, EventMessage$Attribute value) {
    instance.addValue(index, value);
  }

  static void addAllValueOf(
      EventMessage$AttributeList instance, Iterable values) {
    instance.addAllValue(values);
  }

  static void clearValueOf(EventMessage$AttributeList instance) {
    instance.clearValue();
  }

  static void removeValueAt(EventMessage$AttributeList instance, int index) {
    instance.removeValue(index);
  }
  static EventMessage$AttributeList getDefaultInstanceForBuilder() {
    return DEFAULT_INSTANCE;
  }
}
