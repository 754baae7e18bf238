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

public final class EventMessage$AttributeMapListWrapper extends GeneratedMessageLite<EventMessage$AttributeMapListWrapper, EventMessage$AttributeMapListWrapper.Builder> implements EventMessage$AttributeMapListWrapperOrBuilder {
    private static final EventMessage$AttributeMapListWrapper DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 1;
    private Internal.ProtobufList value_ = GeneratedMessageLite.emptyProtobufList();

    private EventMessage$AttributeMapListWrapper() {
    }

    @Override
    public int getValueCount() {
        return this.value_.size();
    }

    @Override
    public EventMessage$AttributeMap getValue(int index) {
        return (EventMessage$AttributeMap) this.value_.get(index);
    }

    private void ensureValueIsMutable() {
        Internal.ProtobufList tmp = this.value_;
        if (!tmp.isModifiable()) {
            this.value_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void setValue(int index, EventMessage$AttributeMap value) {
        value.getClass();
        ensureValueIsMutable();
        this.value_.set(index, value);
    }

    private void addValue(EventMessage$AttributeMap value) {
        value.getClass();
        ensureValueIsMutable();
        this.value_.add(value);
    }

    private void addValue(int index, EventMessage$AttributeMap value) {
        value.getClass();
        ensureValueIsMutable();
        this.value_.add(index, value);
    }

    private void addAllValue(Iterable<? extends EventMessage$AttributeMap> values) {
        ensureValueIsMutable();
        AbstractMessageLite.addAll((Iterable) values, (List) this.value_);
    }

    private void clearValue() {
        this.value_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void removeValue(int index) {
        ensureValueIsMutable();
        this.value_.remove(index);
    }

    // Accessors through which the Builder mutates its wrapped instance.
    static void addAllValueTo(EventMessage$AttributeMapListWrapper wrapper, Iterable iterable) {
        wrapper.addAllValue(iterable);
    }

    static void addValueTo(EventMessage$AttributeMapListWrapper wrapper, int index, EventMessage$AttributeMap map) {
        wrapper.addValue(index, map);
    }

    static void addValueTo(EventMessage$AttributeMapListWrapper wrapper, EventMessage$AttributeMap map) {
        wrapper.addValue(map);
    }

    static void clearValueOf(EventMessage$AttributeMapListWrapper wrapper) {
        wrapper.clearValue();
    }

    static void removeValueFrom(EventMessage$AttributeMapListWrapper wrapper, int index) {
        wrapper.removeValue(index);
    }

    static void setValueOn(EventMessage$AttributeMapListWrapper wrapper, int index, EventMessage$AttributeMap map) {
        wrapper.setValue(index, map);
    }

    static EventMessage$AttributeMapListWrapper defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$AttributeMapListWrapper parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$AttributeMapListWrapper parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$AttributeMapListWrapper parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(EventMessage$AttributeMapListWrapper wrapper) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(wrapper);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<EventMessage$AttributeMapListWrapper, Builder> implements EventMessage$AttributeMapListWrapperOrBuilder {
        @Override
        public EventMessage$AttributeMap getValue(int index) {
            return this.instance.getValue(index);
        }

        @Override
        public int getValueCount() {
            return this.instance.getValueCount();
        }

        @Override
        public List<EventMessage$AttributeMap> getValueList() {
            return Collections.unmodifiableList(this.instance.getValueList());
        }

        public Builder setValue(int index, EventMessage$AttributeMap value) {
            copyOnWrite();
            EventMessage$AttributeMapListWrapper.setValueOn(this.instance, index, value);
            return this;
        }

        public Builder addValue(EventMessage$AttributeMap value) {
            copyOnWrite();
            EventMessage$AttributeMapListWrapper.addValueTo(this.instance, value);
            return this;
        }

        public Builder addValue(int index, EventMessage$AttributeMap value) {
            copyOnWrite();
            EventMessage$AttributeMapListWrapper.addValueTo(this.instance, index, value);
            return this;
        }

        public Builder setValue(int index, EventMessage$AttributeMap.Builder builderForValue) {
            copyOnWrite();
            EventMessage$AttributeMapListWrapper.setValueOn(this.instance, index, builderForValue.build());
            return this;
        }

        public Builder addValue(EventMessage$AttributeMap.Builder builderForValue) {
            copyOnWrite();
            EventMessage$AttributeMapListWrapper.addValueTo(this.instance, builderForValue.build());
            return this;
        }

        public Builder addValue(int index, EventMessage$AttributeMap.Builder builderForValue) {
            copyOnWrite();
            EventMessage$AttributeMapListWrapper.addValueTo(this.instance, index, builderForValue.build());
            return this;
        }

        public Builder addAllValue(Iterable<? extends EventMessage$AttributeMap> values) {
            copyOnWrite();
            EventMessage$AttributeMapListWrapper.addAllValueTo(this.instance, values);
            return this;
        }

        public Builder clearValue() {
            copyOnWrite();
            EventMessage$AttributeMapListWrapper.clearValueOf(this.instance);
            return this;
        }

        public Builder removeValue(int index) {
            copyOnWrite();
            EventMessage$AttributeMapListWrapper.removeValueFrom(this.instance, index);
            return this;
        }

        private Builder() {
            super(EventMessage$AttributeMapListWrapper.defaultInstanceForBuilder());
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new EventMessage$AttributeMapListWrapper();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"value_", EventMessage$AttributeMap.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<EventMessage$AttributeMapListWrapper> parser = PARSER;
                if (parser == null) {
                    synchronized (EventMessage$AttributeMapListWrapper.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public static EventMessage$AttributeMapListWrapper getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<EventMessage$AttributeMapListWrapper> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        EventMessage$AttributeMapListWrapper defaultInstance = new EventMessage$AttributeMapListWrapper();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(EventMessage$AttributeMapListWrapper.class, defaultInstance);
    }

    @Override
    public List<EventMessage$AttributeMap> getValueList() {
        return this.value_;
    }

    public List<? extends EventMessage$AttributeMapOrBuilder> getValueOrBuilderList() {
        return this.value_;
    }

    public EventMessage$AttributeMapOrBuilder getValueOrBuilder(int index) {
        return (EventMessage$AttributeMapOrBuilder) this.value_.get(index);
    }
}
