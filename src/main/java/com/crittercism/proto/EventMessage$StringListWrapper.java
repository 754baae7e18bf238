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

public final class EventMessage$StringListWrapper extends GeneratedMessageLite implements EventMessage$StringListWrapperOrBuilder {
    private static final EventMessage$StringListWrapper DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 1;
    private Internal.ProtobufList value_ = GeneratedMessageLite.emptyProtobufList();

    private EventMessage$StringListWrapper() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements EventMessage$StringListWrapperOrBuilder {
        private Builder() {
            super(EventMessage$StringListWrapper.internalDefaultInstance());
        }

        @Override
        public List<String> getValueList() {
            return Collections.unmodifiableList(((EventMessage$StringListWrapper) this.instance).getValueList());
        }

        @Override
        public int getValueCount() {
            return ((EventMessage$StringListWrapper) this.instance).getValueCount();
        }

        @Override
        public String getValue(int i) {
            return ((EventMessage$StringListWrapper) this.instance).getValue(i);
        }

        @Override
        public ByteString getValueBytes(int i) {
            return ((EventMessage$StringListWrapper) this.instance).getValueBytes(i);
        }

        public Builder setValue(int i, String value) {
            copyOnWrite();
            EventMessage$StringListWrapper.wrapperSetValue((EventMessage$StringListWrapper) this.instance, i, value);
            return this;
        }

        public Builder addValue(String value) {
            copyOnWrite();
            EventMessage$StringListWrapper.wrapperAddValue((EventMessage$StringListWrapper) this.instance, value);
            return this;
        }

        public Builder addAllValue(Iterable<String> iterable) {
            copyOnWrite();
            EventMessage$StringListWrapper.wrapperAddAllValue((EventMessage$StringListWrapper) this.instance, iterable);
            return this;
        }

        public Builder clearValue() {
            copyOnWrite();
            EventMessage$StringListWrapper.wrapperClearValue((EventMessage$StringListWrapper) this.instance);
            return this;
        }

        public Builder addValueBytes(ByteString byteString) {
            copyOnWrite();
            EventMessage$StringListWrapper.wrapperAddValueBytes((EventMessage$StringListWrapper) this.instance, byteString);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new EventMessage$StringListWrapper();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\0\u0001\u021a", new Object[]{"value_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (EventMessage$StringListWrapper.class) {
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
    public List<String> getValueList() {
        return this.value_;
    }

    @Override
    public int getValueCount() {
        return this.value_.size();
    }

    @Override
    public String getValue(int i) {
        return (String) this.value_.get(i);
    }

    @Override
    public ByteString getValueBytes(int i) {
        return ByteString.copyFromUtf8((String) this.value_.get(i));
    }

    private void ensureValueIsMutable() {
        Internal.ProtobufList valueList = this.value_;
        if (!valueList.isModifiable()) {
            this.value_ = GeneratedMessageLite.mutableCopy(valueList);
        }
    }

    private void setValue(int i, String value) {
        value.getClass();
        ensureValueIsMutable();
        this.value_.set(i, value);
    }

    private void addValue(String value) {
        value.getClass();
        ensureValueIsMutable();
        this.value_.add(value);
    }

    private void addAllValue(Iterable<String> iterable) {
        ensureValueIsMutable();
        AbstractMessageLite.addAll(iterable, this.value_);
    }

    private void clearValue() {
        this.value_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void addValueBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        ensureValueIsMutable();
        this.value_.add(byteString.toStringUtf8());
    }

    public static EventMessage$StringListWrapper parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static EventMessage$StringListWrapper parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static EventMessage$StringListWrapper parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static EventMessage$StringListWrapper parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static EventMessage$StringListWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$StringListWrapper parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$StringListWrapper parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static EventMessage$StringListWrapper parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static EventMessage$StringListWrapper parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static EventMessage$StringListWrapper parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static EventMessage$StringListWrapper parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$StringListWrapper parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$StringListWrapper) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(EventMessage$StringListWrapper wrapper) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(wrapper);
    }

    public static EventMessage$StringListWrapper getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        EventMessage$StringListWrapper wrapper = new EventMessage$StringListWrapper();
        DEFAULT_INSTANCE = wrapper;
        GeneratedMessageLite.registerDefaultInstance(EventMessage$StringListWrapper.class, wrapper);
    }

    // Static helpers through which the Builder mutates its wrapped instance.
    static void wrapperSetValue(EventMessage$StringListWrapper wrapper, int i, String value) {
        wrapper.setValue(i, value);
    }

    static void wrapperAddValue(EventMessage$StringListWrapper wrapper, String value) {
        wrapper.addValue(value);
    }

    static void wrapperAddAllValue(EventMessage$StringListWrapper wrapper, Iterable iterable) {
        wrapper.addAllValue(iterable);
    }

    static void wrapperClearValue(EventMessage$StringListWrapper wrapper) {
        wrapper.clearValue();
    }

    static void wrapperAddValueBytes(EventMessage$StringListWrapper wrapper, ByteString byteString) {
        wrapper.addValueBytes(byteString);
    }

    static EventMessage$StringListWrapper internalDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
