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

public final class EventMessage$AttributeListWrapper extends GeneratedMessageLite<EventMessage$AttributeListWrapper, EventMessage$AttributeListWrapper.Builder> implements com.crittercism.proto.EventMessage$AttributeListWrapperOrBuilder {
    private static final EventMessage$AttributeListWrapper DEFAULT_INSTANCE;
    public static final int VALUE_FIELD_NUMBER = 1;
    private static volatile Parser<EventMessage$AttributeListWrapper> PARSER;
    private Internal.ProtobufList<EventMessage$AttributeList> value_ = emptyProtobufList();

    public static final class Builder extends GeneratedMessageLite.Builder<EventMessage$AttributeListWrapper, Builder> implements EventMessage$AttributeListWrapperOrBuilder {
        private Builder() {
            super(EventMessage$AttributeListWrapper.DEFAULT_INSTANCE);
        }

        @Override
        public EventMessage$AttributeList getValue(int index) {
            return this.instance.getValue(index);
        }

        @Override
        public int getValueCount() {
            return this.instance.getValueCount();
        }

        @Override
        public List<EventMessage$AttributeList> getValueList() {
            return Collections.unmodifiableList(this.instance.getValueList());
        }

        public Builder setValue(int index, EventMessage$AttributeList value) {
            copyOnWrite();
            this.instance.setValue(index, value);
            return this;
        }

        public Builder setValue(int index, EventMessage$AttributeList.Builder builderForValue) {
            copyOnWrite();
            this.instance.setValue(index, (EventMessage$AttributeList) builderForValue.build());
            return this;
        }

        public Builder addValue(EventMessage$AttributeList value) {
            copyOnWrite();
            this.instance.addValue(value);
            return this;
        }

        public Builder addValue(int index, EventMessage$AttributeList value) {
            copyOnWrite();
            this.instance.addValue(index, value);
            return this;
        }

        public Builder addValue(EventMessage$AttributeList.Builder builderForValue) {
            copyOnWrite();
            this.instance.addValue((EventMessage$AttributeList) builderForValue.build());
            return this;
        }

        public Builder addValue(int index, EventMessage$AttributeList.Builder builderForValue) {
            copyOnWrite();
            this.instance.addValue(index, (EventMessage$AttributeList) builderForValue.build());
            return this;
        }

        public Builder addAllValue(Iterable<? extends EventMessage$AttributeList> values) {
            copyOnWrite();
            this.instance.addAllValue(values);
            return this;
        }

        public Builder clearValue() {
            copyOnWrite();
            this.instance.clearValue();
            return this;
        }

        public Builder removeValue(int index) {
            copyOnWrite();
            this.instance.removeValue(index);
            return this;
        }
    }

    private EventMessage$AttributeListWrapper() {
    }

    @Override
    public List<EventMessage$AttributeList> getValueList() {
        return this.value_;
    }

    public List<? extends EventMessage$AttributeListOrBuilder> getValueOrBuilderList() {
        return this.value_;
    }

    @Override
    public int getValueCount() {
        return this.value_.size();
    }

    @Override
    public EventMessage$AttributeList getValue(int index) {
        return (EventMessage$AttributeList) this.value_.get(index);
    }

    public EventMessage$AttributeListOrBuilder getValueOrBuilder(int index) {
        return (EventMessage$AttributeListOrBuilder) this.value_.get(index);
    }

    private void ensureValueIsMutable() {
        if (!this.value_.isModifiable()) {
            this.value_ = GeneratedMessageLite.mutableCopy(this.value_);
        }
    }

    private void setValue(int index, EventMessage$AttributeList value) {
        value.getClass();
        ensureValueIsMutable();
        this.value_.set(index, value);
    }

    private void addValue(EventMessage$AttributeList value) {
        value.getClass();
        ensureValueIsMutable();
        this.value_.add(value);
    }

    private void addValue(int index, EventMessage$AttributeList value) {
        value.getClass();
        ensureValueIsMutable();
        this.value_.add(index, value);
    }

    private void addAllValue(Iterable<? extends EventMessage$AttributeList> values) {
        ensureValueIsMutable();
        AbstractMessageLite.addAll((Iterable) values, this.value_);
    }

    private void clearValue() {
        this.value_ = emptyProtobufList();
    }

    private void removeValue(int index) {
        ensureValueIsMutable();
        this.value_.remove(index);
    }

    public static EventMessage$AttributeListWrapper parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$AttributeListWrapper parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$AttributeListWrapper parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$AttributeListWrapper parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$AttributeListWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$AttributeListWrapper parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$AttributeListWrapper parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$AttributeListWrapper parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$AttributeListWrapper parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$AttributeListWrapper parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$AttributeListWrapper parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$AttributeListWrapper parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) ((Builder) DEFAULT_INSTANCE.createBuilder());
    }

    public static Builder newBuilder(EventMessage$AttributeListWrapper prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new EventMessage$AttributeListWrapper();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field layout descriptor consumed by the protobuf lite runtime
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"value_", EventMessage$AttributeList.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<EventMessage$AttributeListWrapper> parser = PARSER;
                if (parser == null) {
                    synchronized (EventMessage$AttributeListWrapper.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        EventMessage$AttributeListWrapper defaultInstance = new EventMessage$AttributeListWrapper();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(EventMessage$AttributeListWrapper.class, defaultInstance);
    }

    public static EventMessage$AttributeListWrapper getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<EventMessage$AttributeListWrapper> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
