package com.crittercism.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class EventMessage$EntityExtension extends GeneratedMessageLite<EventMessage$EntityExtension, EventMessage$EntityExtension.Builder> implements EventMessage$EntityExtensionOrBuilder {
    private static final EventMessage$EntityExtension DEFAULT_INSTANCE;
    public static final int OPERATION_FIELD_NUMBER = 1;
    private static volatile Parser PARSER;
    private int operation_;

    private EventMessage$EntityExtension() {
    }

    @Override
    public EventMessage$OperationType getOperation() {
        EventMessage$OperationType result = EventMessage$OperationType.forNumber(this.operation_);
        return result == null ? EventMessage$OperationType.UNRECOGNIZED : result;
    }

    @Override
    public int getOperationValue() {
        return this.operation_;
    }

    private void setOperation(EventMessage$OperationType value) {
        this.operation_ = value.getNumber();
    }

    private void setOperationValue(int value) {
        this.operation_ = value;
    }

    private void clearOperation() {
        this.operation_ = 0;
    }

    // Accessors through which the Builder mutates its wrapped instance.
    static void clearOperationOf(EventMessage$EntityExtension extension) {
        extension.clearOperation();
    }

    static void setOperationOn(EventMessage$EntityExtension extension, EventMessage$OperationType type) {
        extension.setOperation(type);
    }

    static void setOperationValueOn(EventMessage$EntityExtension extension, int value) {
        extension.setOperationValue(value);
    }

    static EventMessage$EntityExtension defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static EventMessage$EntityExtension parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$EntityExtension parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$EntityExtension parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$EntityExtension parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$EntityExtension parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$EntityExtension parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$EntityExtension parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$EntityExtension parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$EntityExtension parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$EntityExtension parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$EntityExtension parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$EntityExtension parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(EventMessage$EntityExtension extension) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(extension);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new EventMessage$EntityExtension();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\f", new Object[]{"operation_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<EventMessage$EntityExtension> parser = PARSER;
                if (parser == null) {
                    synchronized (EventMessage$EntityExtension.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<EventMessage$EntityExtension, Builder> implements EventMessage$EntityExtensionOrBuilder {
        @Override
        public int getOperationValue() {
            return this.instance.getOperationValue();
        }

        public Builder setOperationValue(int value) {
            copyOnWrite();
            EventMessage$EntityExtension.setOperationValueOn(this.instance, value);
            return this;
        }

        @Override
        public EventMessage$OperationType getOperation() {
            return this.instance.getOperation();
        }

        public Builder setOperation(EventMessage$OperationType value) {
            copyOnWrite();
            EventMessage$EntityExtension.setOperationOn(this.instance, value);
            return this;
        }

        public Builder clearOperation() {
            copyOnWrite();
            EventMessage$EntityExtension.clearOperationOf(this.instance);
            return this;
        }

        private Builder() {
            super(EventMessage$EntityExtension.defaultInstanceForBuilder());
        }
    }

    public static EventMessage$EntityExtension getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<EventMessage$EntityExtension> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        EventMessage$EntityExtension defaultInstance = new EventMessage$EntityExtension();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(EventMessage$EntityExtension.class, defaultInstance);
    }
}
