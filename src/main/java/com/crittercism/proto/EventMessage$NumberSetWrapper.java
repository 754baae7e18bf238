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

public final class EventMessage$NumberSetWrapper extends GeneratedMessageLite implements EventMessage$NumberSetWrapperOrBuilder {
    private static final EventMessage$NumberSetWrapper DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 1;
    private int valueMemoizedSerializedSize = -1;
    private Internal.LongList value_ = GeneratedMessageLite.emptyLongList();

    private EventMessage$NumberSetWrapper() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements EventMessage$NumberSetWrapperOrBuilder {
        private Builder() {
            super(EventMessage$NumberSetWrapper.internalDefaultInstance());
        }

        @Override
        public List<Long> getValueList() {
            return Collections.unmodifiableList(((EventMessage$NumberSetWrapper) this.instance).getValueList());
        }

        @Override
        public int getValueCount() {
            return ((EventMessage$NumberSetWrapper) this.instance).getValueCount();
        }

        @Override
        public long getValue(int i) {
            return ((EventMessage$NumberSetWrapper) this.instance).getValue(i);
        }

        public Builder setValue(int i, long value) {
            copyOnWrite();
            EventMessage$NumberSetWrapper.wrapperSetValue((EventMessage$NumberSetWrapper) this.instance, i, value);
            return this;
        }

        public Builder addValue(long value) {
            copyOnWrite();
            EventMessage$NumberSetWrapper.wrapperAddValue((EventMessage$NumberSetWrapper) this.instance, value);
            return this;
        }

        public Builder addAllValue(Iterable<? extends Long> iterable) {
            copyOnWrite();
            EventMessage$NumberSetWrapper.wrapperAddAllValue((EventMessage$NumberSetWrapper) this.instance, iterable);
            return this;
        }

        public Builder clearValue() {
            copyOnWrite();
            EventMessage$NumberSetWrapper.wrapperClearValue((EventMessage$NumberSetWrapper) this.instance);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new EventMessage$NumberSetWrapper();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\0\u0001%", new Object[]{"value_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (EventMessage$NumberSetWrapper.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public List<Long> getValueList() {
        return this.value_;
    }

    @Override
    public int getValueCount() {
        return this.value_.size();
    }

    @Override
    public long getValue(int i) {
        return this.value_.getLong(i);
    }

    private void ensureValueIsMutable() {
        Internal.LongList valueList = this.value_;
        if (!valueList.isModifiable()) {
            this.value_ = GeneratedMessageLite.mutableCopy(valueList);
        }
    }

    private void setValue(int i, long value) {
        ensureValueIsMutable();
        this.value_.setLong(i, value);
    }

    private void addValue(long value) {
        ensureValueIsMutable();
        this.value_.addLong(value);
    }

    private void addAllValue(Iterable<? extends Long> iterable) {
        ensureValueIsMutable();
        AbstractMessageLite.addAll(iterable, this.value_);
    }

    private void clearValue() {
        this.value_ = GeneratedMessageLite.emptyLongList();
    }

    public static EventMessage$NumberSetWrapper parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static EventMessage$NumberSetWrapper parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static EventMessage$NumberSetWrapper parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static EventMessage$NumberSetWrapper parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static EventMessage$NumberSetWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$NumberSetWrapper parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$NumberSetWrapper parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static EventMessage$NumberSetWrapper parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static EventMessage$NumberSetWrapper parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static EventMessage$NumberSetWrapper parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static EventMessage$NumberSetWrapper parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$NumberSetWrapper parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$NumberSetWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(EventMessage$NumberSetWrapper wrapper) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(wrapper);
    }

    public static EventMessage$NumberSetWrapper getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        EventMessage$NumberSetWrapper wrapper = new EventMessage$NumberSetWrapper();
        DEFAULT_INSTANCE = wrapper;
        GeneratedMessageLite.registerDefaultInstance(EventMessage$NumberSetWrapper.class, wrapper);
    }

    // Static helpers through which the Builder mutates its wrapped instance.
    static void wrapperSetValue(EventMessage$NumberSetWrapper wrapper, int i, long value) {
        wrapper.setValue(i, value);
    }

    static void wrapperAddValue(EventMessage$NumberSetWrapper wrapper, long value) {
        wrapper.addValue(value);
    }

    static void wrapperAddAllValue(EventMessage$NumberSetWrapper wrapper, Iterable iterable) {
        wrapper.addAllValue(iterable);
    }

    static void wrapperClearValue(EventMessage$NumberSetWrapper wrapper) {
        wrapper.clearValue();
    }

    static EventMessage$NumberSetWrapper internalDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
