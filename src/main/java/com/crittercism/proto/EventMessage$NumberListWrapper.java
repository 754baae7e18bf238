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

public final class EventMessage$NumberListWrapper extends GeneratedMessageLite implements EventMessage$NumberListWrapperOrBuilder {
   private static final EventMessage$NumberListWrapper DEFAULT_INSTANCE = new EventMessage$NumberListWrapper();
   private static volatile Parser PARSER;
   public static final int VALUE_FIELD_NUMBER = 1;
   private int valueMemoizedSerializedSize;
   private Internal.LongList value_;

   static {
      GeneratedMessageLite.registerDefaultInstance(EventMessage$NumberListWrapper.class, DEFAULT_INSTANCE);
   }

   private EventMessage$NumberListWrapper() {
      this.valueMemoizedSerializedSize = -1;
      this.value_ = emptyLongList();
   }

   static void addAllValueOn(EventMessage$NumberListWrapper wrapper, Iterable values) {
      wrapper.addAllValue(values);
   }

   static void addValueOn(EventMessage$NumberListWrapper wrapper, long value) {
      wrapper.addValue(value);
   }

   static void clearValueOn(EventMessage$NumberListWrapper wrapper) {
      wrapper.clearValue();
   }

   static EventMessage$NumberListWrapper defaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static EventMessage$NumberListWrapper parseFrom(InputStream stream) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
   }

   static void setValueOn(EventMessage$NumberListWrapper wrapper, int index, long value) {
      wrapper.setValue(index, value);
   }

   private void addAllValue(Iterable<? extends Long> values) {
      this.ensureValueIsMutable();
      AbstractMessageLite.addAll(values, this.value_);
   }

   private void addValue(long value) {
      this.ensureValueIsMutable();
      this.value_.addLong(value);
   }

   private void clearValue() {
      this.value_ = emptyLongList();
   }

   private void ensureValueIsMutable() {
      Internal.LongList list = this.value_;
      if (!list.isModifiable()) {
         this.value_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   public static EventMessage$NumberListWrapper getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Builder newBuilder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Builder newBuilder(EventMessage$NumberListWrapper wrapper) {
      return (Builder)DEFAULT_INSTANCE.createBuilder(wrapper);
   }

   public static EventMessage$NumberListWrapper parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
   }

   public static EventMessage$NumberListWrapper parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
   }

   public static EventMessage$NumberListWrapper parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
   }

   public static EventMessage$NumberListWrapper parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
   }

   public static EventMessage$NumberListWrapper parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
   }

   public static EventMessage$NumberListWrapper parseFrom(ByteString bytes, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
   }

   public static EventMessage$NumberListWrapper parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static EventMessage$NumberListWrapper parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static EventMessage$NumberListWrapper parseFrom(InputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
   }

   public static EventMessage$NumberListWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static EventMessage$NumberListWrapper parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (EventMessage$NumberListWrapper)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   private void setValue(int index, long value) {
      this.ensureValueIsMutable();
      this.value_.setLong(index, value);
   }

   @Override
   public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new EventMessage$NumberListWrapper();
      case NEW_BUILDER:
         return new Builder();
      case BUILD_MESSAGE_INFO:
         // Field layout descriptor read by the protobuf runtime
         Object[] fieldNames = new Object[]{"value_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\0\u0001%", fieldNames);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         // Lazily created parser, double-checked under the class lock
         Parser cached = PARSER;
         Parser parser = cached;
         if (cached == null) {
            synchronized(EventMessage$NumberListWrapper.class) {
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
   public long getValue(int index) {
      return this.value_.getLong(index);
   }

   @Override
   public int getValueCount() {
      return this.value_.size();
   }

   @Override
   public List<Long> getValueList() {
      return this.value_;
   }

   public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder implements EventMessage$NumberListWrapperOrBuilder {
      private Builder() {
         super(EventMessage$NumberListWrapper.defaultInstance());
      }

      public EventMessage$NumberListWrapper.Builder addAllValue(Iterable<? extends Long> values) {
         this.copyOnWrite();
         EventMessage$NumberListWrapper.addAllValueOn((EventMessage$NumberListWrapper)this.instance, values);
         return this;
      }

      public EventMessage$NumberListWrapper.Builder addValue(long value) {
         this.copyOnWrite();
         EventMessage$NumberListWrapper.addValueOn((EventMessage$NumberListWrapper)this.instance, value);
         return this;
      }

      public EventMessage$NumberListWrapper.Builder clearValue() {
         this.copyOnWrite();
         EventMessage$NumberListWrapper.clearValueOn((EventMessage$NumberListWrapper)this.instance);
         return this;
      }

      @Override
      public long getValue(int index) {
         return ((EventMessage$NumberListWrapper)this.instance).getValue(index);
      }

      @Override
      public int getValueCount() {
         return ((EventMessage$NumberListWrapper)this.instance).getValueCount();
      }

      @Override
      public List<Long> getValueList() {
         return Collections.<Long>unmodifiableList(((EventMessage$NumberListWrapper)this.instance).getValueList());
      }

      public EventMessage$NumberListWrapper.Builder setValue(int index, long value) {
         this.copyOnWrite();
         EventMessage$NumberListWrapper.setValueOn((EventMessage$NumberListWrapper)this.instance, index, value);
         return this;
      }
   }
}
