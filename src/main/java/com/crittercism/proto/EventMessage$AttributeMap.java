package com.crittercism.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class EventMessage$AttributeMap extends GeneratedMessageLite<EventMessage$AttributeMap, EventMessage$AttributeMap.Builder> implements EventMessage$AttributeMapOrBuilder {
    public static final int ATTRIBUTE_FIELD_NUMBER = 1;
    private static final EventMessage$AttributeMap DEFAULT_INSTANCE;
    private static volatile Parser<EventMessage$AttributeMap> PARSER;
    private MapFieldLite<String, EventMessage$ValueField> attribute_ = MapFieldLite.emptyMapField();

    public static final class Builder extends GeneratedMessageLite.Builder<EventMessage$AttributeMap, Builder> implements EventMessage$AttributeMapOrBuilder {
        private Builder() {
            super(EventMessage$AttributeMap.DEFAULT_INSTANCE);
        }

        @Override
        public boolean containsAttribute(String key) {
            if (key != null) {
                return this.instance.getAttributeMap().containsKey(key);
            }
            throw new NullPointerException();
        }

        @Override
        public int getAttributeCount() {
            return this.instance.getAttributeMap().size();
        }

        @Override
        public Map<String, EventMessage$ValueField> getAttributeMap() {
            return Collections.unmodifiableMap(this.instance.getAttributeMap());
        }

        @Override
        @Deprecated
        public Map<String, EventMessage$ValueField> getAttribute() {
            return getAttributeMap();
        }

        @Override
        public EventMessage$ValueField getAttributeOrDefault(String key, EventMessage$ValueField defaultValue) {
            if (key != null) {
                Map<String, EventMessage$ValueField> map = this.instance.getAttributeMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            } else {
                throw new NullPointerException();
            }
        }

        @Override
        public EventMessage$ValueField getAttributeOrThrow(String key) {
            if (key != null) {
                Map<String, EventMessage$ValueField> map = this.instance.getAttributeMap();
                if (map.containsKey(key)) {
                    return map.get(key);
                }
                throw new IllegalArgumentException();
            }
            throw new NullPointerException();
        }

        public Builder clearAttribute() {
            copyOnWrite();
            this.instance.getMutableAttributeMap().clear();
            return this;
        }

        public Builder removeAttribute(String key) {
            if (key != null) {
                copyOnWrite();
                this.instance.getMutableAttributeMap().remove(key);
                return this;
            }
            throw new NullPointerException();
        }

        public Builder putAttribute(String key, EventMessage$ValueField value) {
            if (key == null) {
                throw new NullPointerException();
            } else if (value != null) {
                copyOnWrite();
                this.instance.getMutableAttributeMap().put(key, value);
                return this;
            } else {
                throw new NullPointerException();
            }
        }

        public Builder putAllAttribute(Map<String, EventMessage$ValueField> map) {
            copyOnWrite();
            this.instance.getMutableAttributeMap().putAll(map);
            return this;
        }
    }

    private EventMessage$AttributeMap() {
    }

    @Override
    public int getAttributeCount() {
        return internalGetAttribute().size();
    }

    @Override
    public boolean containsAttribute(String key) {
        if (key != null) {
            return internalGetAttribute().containsKey(key);
        }
        throw new NullPointerException();
    }

    @Override
    @Deprecated
    public Map<String, EventMessage$ValueField> getAttribute() {
        return getAttributeMap();
    }

    @Override
    public Map<String, EventMessage$ValueField> getAttributeMap() {
        return Collections.unmodifiableMap(internalGetAttribute());
    }

    @Override
    public EventMessage$ValueField getAttributeOrDefault(String key, EventMessage$ValueField defaultValue) {
        if (key != null) {
            MapFieldLite<String, EventMessage$ValueField> map = internalGetAttribute();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    public EventMessage$ValueField getAttributeOrThrow(String key) {
        if (key != null) {
            MapFieldLite<String, EventMessage$ValueField> map = internalGetAttribute();
            if (map.containsKey(key)) {
                return map.get(key);
            }
            throw new IllegalArgumentException();
        }
        throw new NullPointerException();
    }

    private MapFieldLite<String, EventMessage$ValueField> internalGetAttribute() {
        return this.attribute_;
    }

    private MapFieldLite<String, EventMessage$ValueField> internalGetMutableAttribute() {
        if (!this.attribute_.isMutable()) {
            this.attribute_ = this.attribute_.mutableCopy();
        }
        return this.attribute_;
    }

    private Map<String, EventMessage$ValueField> getMutableAttributeMap() {
        return internalGetMutableAttribute();
    }

    public static EventMessage$AttributeMap parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$AttributeMap parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$AttributeMap parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$AttributeMap parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$AttributeMap parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$AttributeMap parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$AttributeMap parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$AttributeMap parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$AttributeMap parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$AttributeMap parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$AttributeMap parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$AttributeMap parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) ((Builder) DEFAULT_INSTANCE.createBuilder());
    }

    public static Builder newBuilder(EventMessage$AttributeMap prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        Parser<EventMessage$AttributeMap> parser;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new EventMessage$AttributeMap();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field layout descriptor consumed by the protobuf lite runtime
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", new Object[]{"attribute_", ValueFieldMapEntryDefaults.defaultEntry});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<EventMessage$AttributeMap> parser2 = PARSER;
                if (parser2 == null) {
                    synchronized (EventMessage$AttributeMap.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                    parser2 = parser;
                }
                return parser2;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        EventMessage$AttributeMap defaultInstance = new EventMessage$AttributeMap();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(EventMessage$AttributeMap.class, defaultInstance);
    }

    public static EventMessage$AttributeMap getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<EventMessage$AttributeMap> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
