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

public final class EventMessage$IDField extends GeneratedMessageLite implements EventMessage$IDFieldOrBuilder {
   public static final int NAME_FIELD_NUMBER = 1;
   public static final int VALUE_FIELD_NUMBER = 2;
   private static final EventMessage$IDField DEFAULT_INSTANCE = new EventMessage$IDField();
   private static volatile Parser PARSER;
   private int bitField0_;
   private String name_;
   private EventMessage$ValueField value_;

   static {
      GeneratedMessageLite.registerDefaultInstance(EventMessage$IDField.class, DEFAULT_INSTANCE);
   }

   private EventMessage$IDField() {
      this.name_ = "";
   }

   static void clearNameOn(EventMessage$IDField field) {
      field.clearName();
   }

   static void clearValueOn(EventMessage$IDField field) {
      field.clearValue();
   }

   static EventMessage$IDField defaultInstance() {
      return DEFAULT_INSTANCE;
   }

   static void mergeValueOn(EventMessage$IDField field, EventMessage$ValueField value) {
      field.mergeValue(value);
   }

   public static EventMessage$IDField parseFrom(InputStream stream) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
   }

   static void setNameBytesOn(EventMessage$IDField field, ByteString bytes) {
      field.setNameBytes(bytes);
   }

   static void setNameOn(EventMessage$IDField field, String name) {
      field.setName(name);
   }

   static void setValueOn(EventMessage$IDField field, EventMessage$ValueField value) {
      field.setValue(value);
   }

   private void clearName() {
      this.name_ = getDefaultInstance().getName();
   }

   private void clearValue() {
      this.value_ = null;
      this.bitField0_ &= -2;
   }

   public static EventMessage$IDField getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   private void mergeValue(EventMessage$ValueField value) {
      value.getClass();
      EventMessage$ValueField current = this.value_;
      if (current != null && current != EventMessage$ValueField.getDefaultInstance()) {
         this.value_ = (EventMessage$ValueField)((EventMessage$ValueField.Builder)EventMessage$ValueField.newBuilder(this.value_).mergeFrom(value)).buildPartial();
      } else {
         this.value_ = value;
      }

      this.bitField0_ |= 1;
   }

   public static Builder newBuilder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Builder newBuilder(EventMessage$IDField field) {
      return (Builder)DEFAULT_INSTANCE.createBuilder(field);
   }

   public static EventMessage$IDField parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
   }

   public static EventMessage$IDField parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
   }

   public static EventMessage$IDField parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
   }

   public static EventMessage$IDField parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
   }

   public static EventMessage$IDField parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
   }

   public static EventMessage$IDField parseFrom(ByteString bytes, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
   }

   public static EventMessage$IDField parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static EventMessage$IDField parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static EventMessage$IDField parseFrom(InputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
   }

   public static EventMessage$IDField parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static EventMessage$IDField parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$IDField)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   private void setName(String name) {
      name.getClass();
      this.name_ = name;
   }

   private void setNameBytes(ByteString bytes) {
      AbstractMessageLite.checkByteStringIsUtf8(bytes);
      this.name_ = bytes.toStringUtf8();
   }

   private void setValue(EventMessage$ValueField value) {
      value.getClass();
      this.value_ = value;
      this.bitField0_ |= 1;
   }

   @Override
   public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new EventMessage$IDField();
      case NEW_BUILDER:
         return new Builder();
      case BUILD_MESSAGE_INFO:
         // Field layout descriptor read by the protobuf runtime
         Object[] fieldNames = new Object[]{"bitField0_", "name_", "value_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\u0001\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u1009\0", fieldNames);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         // Lazily created parser, double-checked under the class lock
         Parser cached = PARSER;
         Parser parser = cached;
         if (cached == null) {
            synchronized(EventMessage$IDField.class) {
               cached = PARSER;
               parser = cached;
               if (cached == null) {
                  parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return (byte)1;
      case SET_MEMOIZED_IS_INITIALIZED:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   @Override
   public String getName() {
      return this.name_;
   }

   @Override
   public ByteString getNameBytes() {
      return ByteString.copyFromUtf8(this.name_);
   }

   @Override
   public EventMessage$ValueField getValue() {
      EventMessage$ValueField value = this.value_;
      if (value == null) {
         value = EventMessage$ValueField.getDefaultInstance();
      }

      return value;
   }

   @Override
   public boolean hasValue() {
      boolean present;
      if ((this.bitField0_ & 1) != 0) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }

   public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder implements EventMessage$IDFieldOrBuilder {
      private Builder() {
         super(EventMessage$IDField.defaultInstance());
      }

      public EventMessage$IDField.Builder clearName() {
         this.copyOnWrite();
         EventMessage$IDField.clearNameOn((EventMessage$IDField)this.instance);
         return this;
      }

      public EventMessage$IDField.Builder clearValue() {
         this.copyOnWrite();
         EventMessage$IDField.clearValueOn((EventMessage$IDField)this.instance);
         return this;
      }

      @Override
      public String getName() {
         return ((EventMessage$IDField)this.instance).getName();
      }

      @Override
      public ByteString getNameBytes() {
         return ((EventMessage$IDField)this.instance).getNameBytes();
      }

      @Override
      public EventMessage$ValueField getValue() {
         return ((EventMessage$IDField)this.instance).getValue();
      }

      @Override
      public boolean hasValue() {
         return ((EventMessage$IDField)this.instance).hasValue();
      }

      public EventMessage$IDField.Builder mergeValue(EventMessage$ValueField value) {
         this.copyOnWrite();
         EventMessage$IDField.mergeValueOn((EventMessage$IDField)this.instance, value);
         return this;
      }

      public EventMessage$IDField.Builder setName(String name) {
         this.copyOnWrite();
         EventMessage$IDField.setNameOn((EventMessage$IDField)this.instance, name);
         return this;
      }

      public EventMessage$IDField.Builder setNameBytes(ByteString bytes) {
         this.copyOnWrite();
         EventMessage$IDField.setNameBytesOn((EventMessage$IDField)this.instance, bytes);
         return this;
      }

      public EventMessage$IDField.Builder setValue(EventMessage$ValueField.Builder builder) {
         this.copyOnWrite();
         EventMessage$IDField.setValueOn((EventMessage$IDField)this.instance, (EventMessage$ValueField)builder.build());
         return this;
      }

      public EventMessage$IDField.Builder setValue(EventMessage$ValueField value) {
         this.copyOnWrite();
         EventMessage$IDField.setValueOn((EventMessage$IDField)this.instance, value);
         return this;
      }
   }
}
