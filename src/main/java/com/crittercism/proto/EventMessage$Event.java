package com.crittercism.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class EventMessage$Event extends GeneratedMessageLite implements EventMessage$EventOrBuilder {

    public static final class Builder extends GeneratedMessageLite.Builder implements EventMessage$EventOrBuilder {

        public Builder setEntityExt(EventMessage$EntityExtension extension) {
            copyOnWrite();
            EventMessage$Event.setEntityExtOf((EventMessage$Event) this.instance, extension);
            return this;
        }

        public Builder setEventExt(EventMessage$EventExtension extension) {
            copyOnWrite();
            EventMessage$Event.setEventExtOf((EventMessage$Event) this.instance, extension);
            return this;
        }

        public Builder setTimestamp(Timestamp timestamp) {
            copyOnWrite();
            EventMessage$Event.setTimestampOf((EventMessage$Event) this.instance, timestamp);
            return this;
        }

        private Builder() {
            super(EventMessage$Event.getDefaultInstanceValue());
        }

        public Builder setEntityExt(EventMessage$EntityExtension.Builder builder) {
            copyOnWrite();
            EventMessage$Event.setEntityExtOf((EventMessage$Event) this.instance, (EventMessage$EntityExtension) builder.build());
            return this;
        }

        public Builder setEventExt(EventMessage$EventExtension.Builder builder) {
            copyOnWrite();
            EventMessage$Event.setEventExtOf((EventMessage$Event) this.instance, (EventMessage$EventExtension) builder.build());
            return this;
        }

        public Builder setTimestamp(Timestamp.Builder builder) {
            copyOnWrite();
            EventMessage$Event.setTimestampOf((EventMessage$Event) this.instance, (Timestamp) builder.build());
            return this;
        }

        public Builder clearAttribute() {
            copyOnWrite();
            EventMessage$Event.getMutableAttributeMapOf((EventMessage$Event) this.instance).clear();
            return this;
        }

        public Builder clearEntityExt() {
            copyOnWrite();
            EventMessage$Event.clearEntityExtOf((EventMessage$Event) this.instance);
            return this;
        }

        public Builder clearEventExt() {
            copyOnWrite();
            EventMessage$Event.clearEventExtOf((EventMessage$Event) this.instance);
            return this;
        }

        public Builder clearExtension() {
            copyOnWrite();
            EventMessage$Event.clearExtensionOf((EventMessage$Event) this.instance);
            return this;
        }

        public Builder clearTimestamp() {
            copyOnWrite();
            EventMessage$Event.clearTimestampOf((EventMessage$Event) this.instance);
            return this;
        }

        public Builder clearType() {
            copyOnWrite();
            EventMessage$Event.clearTypeOf((EventMessage$Event) this.instance);
            return this;
        }

        @Override
        public boolean containsAttribute(String key) {
            key.getClass();
            return ((EventMessage$Event) this.instance).getAttributeMap().containsKey(key);
        }

        /**
         * Use {@link #getAttributeMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, EventMessage$ValueField> getAttribute() {
            return getAttributeMap();
        }

        @Override
        public int getAttributeCount() {
            return ((EventMessage$Event) this.instance).getAttributeMap().size();
        }

        @Override
        public Map<String, EventMessage$ValueField> getAttributeMap() {
            return Collections.unmodifiableMap(((EventMessage$Event) this.instance).getAttributeMap());
        }

        @Override
        public EventMessage$ValueField getAttributeOrDefault(String key, EventMessage$ValueField defaultValue) {
            key.getClass();
            Map attributes = ((EventMessage$Event) this.instance).getAttributeMap();
            return attributes.containsKey(key) ? (EventMessage$ValueField) attributes.get(key) : defaultValue;
        }

        @Override
        public EventMessage$ValueField getAttributeOrThrow(String key) {
            key.getClass();
            Map attributes = ((EventMessage$Event) this.instance).getAttributeMap();
            if (!attributes.containsKey(key)) {
                throw new IllegalArgumentException();
            } else {
                return (EventMessage$ValueField) attributes.get(key);
            }
        }

        @Override
        public EventMessage$EntityExtension getEntityExt() {
            return ((EventMessage$Event) this.instance).getEntityExt();
        }

        @Override
        public EventMessage$EventExtension getEventExt() {
            return ((EventMessage$Event) this.instance).getEventExt();
        }

        @Override
        public ExtensionCase getExtensionCase() {
            return ((EventMessage$Event) this.instance).getExtensionCase();
        }

        /**
         * <code>.google.protobuf.Timestamp timestamp = 2;</code>
         */
        @Override
        public Timestamp getTimestamp() {
            return ((EventMessage$Event) this.instance).getTimestamp();
        }

        @Override
        public String getType() {
            return ((EventMessage$Event) this.instance).getType();
        }

        @Override
        public ByteString getTypeBytes() {
            return ((EventMessage$Event) this.instance).getTypeBytes();
        }

        @Override
        public boolean hasEntityExt() {
            return ((EventMessage$Event) this.instance).hasEntityExt();
        }

        @Override
        public boolean hasEventExt() {
            return ((EventMessage$Event) this.instance).hasEventExt();
        }

        @Override
        public boolean hasTimestamp() {
            return ((EventMessage$Event) this.instance).hasTimestamp();
        }

        public Builder mergeEntityExt(EventMessage$EntityExtension extension) {
            copyOnWrite();
            EventMessage$Event.mergeEntityExtOf((EventMessage$Event) this.instance, extension);
            return this;
        }

        public Builder mergeEventExt(EventMessage$EventExtension extension) {
            copyOnWrite();
            EventMessage$Event.mergeEventExtOf((EventMessage$Event) this.instance, extension);
            return this;
        }

        public Builder mergeTimestamp(Timestamp timestamp) {
            copyOnWrite();
            EventMessage$Event.mergeTimestampOf((EventMessage$Event) this.instance, timestamp);
            return this;
        }

        public Builder putAllAttribute(Map<String, EventMessage$ValueField> values) {
            copyOnWrite();
            EventMessage$Event.getMutableAttributeMapOf((EventMessage$Event) this.instance).putAll(values);
            return this;
        }

        public Builder putAttribute(String key, EventMessage$ValueField value) {
            key.getClass();
            value.getClass();
            copyOnWrite();
            EventMessage$Event.getMutableAttributeMapOf((EventMessage$Event) this.instance).put(key, value);
            return this;
        }

        public Builder removeAttribute(String key) {
            key.getClass();
            copyOnWrite();
            EventMessage$Event.getMutableAttributeMapOf((EventMessage$Event) this.instance).remove(key);
            return this;
        }

        public Builder setType(String type) {
            copyOnWrite();
            EventMessage$Event.setTypeOf((EventMessage$Event) this.instance, type);
            return this;
        }

        public Builder setTypeBytes(ByteString bytes) {
            copyOnWrite();
            EventMessage$Event.setTypeBytesOf((EventMessage$Event) this.instance, bytes);
            return this;
        }
    }

    public static final int TYPE_FIELD_NUMBER = 1;

    public static final int TIMESTAMP_FIELD_NUMBER = 2;

    public static final int ATTRIBUTE_FIELD_NUMBER = 3;

    public static final int EVENTEXT_FIELD_NUMBER = 10;

    public static final int ENTITYEXT_FIELD_NUMBER = 11;

    private static final EventMessage$Event DEFAULT_INSTANCE;

    private static volatile Parser PARSER;

    private int bitField0_;
    private Object extension_;
    private Timestamp timestamp_;
    private String type_;
    private int extensionCase_ = 0;
    private MapFieldLite<String, EventMessage$ValueField> attribute_;

    private EventMessage$Event() {
        this.attribute_ = MapFieldLite.emptyMapField();
        this.type_ = "";
    }

    private void clearEntityExt() {
        if (this.extensionCase_ == 11) {
            this.extensionCase_ = 0;
            this.extension_ = null;
        }
    }

    private void clearEventExt() {
        if (this.extensionCase_ == 10) {
            this.extensionCase_ = 0;
            this.extension_ = null;
        }
    }

    private void clearExtension() {
        this.extensionCase_ = 0;
        this.extension_ = null;
    }

    private void clearTimestamp() {
        this.timestamp_ = null;
        this.bitField0_ &= -2;
    }

    private void clearType() {
        this.type_ = getDefaultInstance().getType();
    }

    public static EventMessage$Event getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private Map<String, EventMessage$ValueField> getMutableAttributeMap() {
        return internalGetMutableAttribute();
    }

    static void clearEntityExtOf(EventMessage$Event event) {
        event.clearEntityExt();
    }

    private MapFieldLite<String, EventMessage$ValueField> internalGetAttribute() {
        return this.attribute_;
    }

    // Replaces the shared immutable map with a mutable copy before the first change
    private MapFieldLite<String, EventMessage$ValueField> internalGetMutableAttribute() {
        MapFieldLite attributes;
        if (!this.attribute_.isMutable()) {
            attributes = this.attribute_.mutableCopy();
            this.attribute_ = attributes;
        } else {
            attributes = this.attribute_;
        }
        return attributes;
    }

    static void clearEventExtOf(EventMessage$Event event) {
        event.clearEventExt();
    }

    static void clearExtensionOf(EventMessage$Event event) {
        event.clearExtension();
    }

    static void clearTimestampOf(EventMessage$Event event) {
        event.clearTimestamp();
    }

    static void clearTypeOf(EventMessage$Event event) {
        event.clearType();
    }

    private void mergeEntityExt(EventMessage$EntityExtension extension) {
        extension.getClass();
        if (this.extensionCase_ == 11 && this.extension_ != EventMessage$EntityExtension.getDefaultInstance()) {
            this.extension_ = ((EventMessage$EntityExtension.Builder) EventMessage$EntityExtension.newBuilder((EventMessage$EntityExtension) this.extension_).mergeFrom(extension)).buildPartial();
        } else {
            this.extension_ = extension;
        }
        this.extensionCase_ = 11;
    }

    private void mergeEventExt(EventMessage$EventExtension extension) {
        extension.getClass();
        if (this.extensionCase_ == 10 && this.extension_ != EventMessage$EventExtension.getDefaultInstance()) {
            this.extension_ = ((EventMessage$EventExtension.Builder) EventMessage$EventExtension.newBuilder((EventMessage$EventExtension) this.extension_).mergeFrom(extension)).buildPartial();
        } else {
            this.extension_ = extension;
        }
        this.extensionCase_ = 10;
    }

    private void mergeTimestamp(Timestamp timestamp) {
        timestamp.getClass();
        Timestamp current = this.timestamp_;
        if (current != null && current != Timestamp.getDefaultInstance()) {
            this.timestamp_ = (Timestamp) ((Timestamp.Builder) Timestamp.newBuilder(this.timestamp_).mergeFrom(timestamp)).buildPartial();
        } else {
            this.timestamp_ = timestamp;
        }
        this.bitField0_ |= 1;
    }

    static Map getMutableAttributeMapOf(EventMessage$Event event) {
        return event.getMutableAttributeMap();
    }

    static void mergeEntityExtOf(EventMessage$Event event, EventMessage$EntityExtension extension) {
        event.mergeEntityExt(extension);
    }

    static void mergeEventExtOf(EventMessage$Event event, EventMessage$EventExtension extension) {
        event.mergeEventExt(extension);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static void mergeTimestampOf(EventMessage$Event event, Timestamp timestamp) {
        event.mergeTimestamp(timestamp);
    }

    static void setEntityExtOf(EventMessage$Event event, EventMessage$EntityExtension extension) {
        event.setEntityExt(extension);
    }

    static void setEventExtOf(EventMessage$Event event, EventMessage$EventExtension extension) {
        event.setEventExt(extension);
    }

    private void setEntityExt(EventMessage$EntityExtension extension) {
        extension.getClass();
        this.extension_ = extension;
        this.extensionCase_ = 11;
    }

    private void setEventExt(EventMessage$EventExtension extension) {
        extension.getClass();
        this.extension_ = extension;
        this.extensionCase_ = 10;
    }

    private void setTimestamp(Timestamp timestamp) {
        timestamp.getClass();
        this.timestamp_ = timestamp;
        this.bitField0_ |= 1;
    }

    private void setType(String type) {
        type.getClass();
        this.type_ = type;
    }

    private void setTypeBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.type_ = bytes.toStringUtf8();
    }

    static void setTimestampOf(EventMessage$Event event, Timestamp timestamp) {
        event.setTimestamp(timestamp);
    }

    static void setTypeOf(EventMessage$Event event, String type) {
        event.setType(type);
    }

    static void setTypeBytesOf(EventMessage$Event event, ByteString bytes) {
        event.setTypeBytes(bytes);
    }

    static EventMessage$Event getDefaultInstanceValue() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public boolean containsAttribute(String key) {
        key.getClass();
        return internalGetAttribute().containsKey(key);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case BUILD_MESSAGE_INFO:
                // Field names and encoded schema read by the protobuf runtime
                Object[] objects = new Object[] { "extension_", "extensionCase_", "bitField0_", "type_", "timestamp_", "attribute_", ValueFieldMapEntryDefaults.defaultEntry, EventMessage$EventExtension.class, EventMessage$EntityExtension.class };
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0005\u0001\u0001\u0001\u000b\u0005\u0001\0\0\u0001\u0208\u0002\u1009\0\u00032\n<\0\u000b<\0", objects);
            case NEW_BUILDER:
                return new Builder();
            case NEW_MUTABLE_INSTANCE:
                return new EventMessage$Event();
            case GET_PARSER:
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Lazily create the parser with double-checked locking
        Parser parser = PARSER;
        if (parser == null) {
            synchronized (EventMessage$Event.class) {
                Parser lockedParser = PARSER;
                if (lockedParser == null) {
                    lockedParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    PARSER = lockedParser;
                }
                return lockedParser;
            }
        }
        return parser;
    }

    /**
     * Use {@link #getAttributeMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, EventMessage$ValueField> getAttribute() {
        return getAttributeMap();
    }

    @Override
    public int getAttributeCount() {
        return internalGetAttribute().size();
    }

    @Override
    public Map<String, EventMessage$ValueField> getAttributeMap() {
        return Collections.unmodifiableMap(internalGetAttribute());
    }

    @Override
    public EventMessage$ValueField getAttributeOrDefault(String key, EventMessage$ValueField defaultValue) {
        key.getClass();
        MapFieldLite attributes = internalGetAttribute();
        return attributes.containsKey(key) ? (EventMessage$ValueField) attributes.get(key) : defaultValue;
    }

    @Override
    public EventMessage$ValueField getAttributeOrThrow(String key) {
        key.getClass();
        MapFieldLite attributes = internalGetAttribute();
        if (!attributes.containsKey(key)) {
            throw new IllegalArgumentException();
        } else {
            return (EventMessage$ValueField) attributes.get(key);
        }
    }

    @Override
    public EventMessage$EntityExtension getEntityExt() {
        if (this.extensionCase_ == 11) {
            return (EventMessage$EntityExtension) this.extension_;
        } else {
            return EventMessage$EntityExtension.getDefaultInstance();
        }
    }

    @Override
    public EventMessage$EventExtension getEventExt() {
        if (this.extensionCase_ == 10) {
            return (EventMessage$EventExtension) this.extension_;
        } else {
            return EventMessage$EventExtension.getDefaultInstance();
        }
    }

    @Override
    public ExtensionCase getExtensionCase() {
        switch (this.extensionCase_) {
            case 0:
                return ExtensionCase.EXTENSION_NOT_SET;
            case 10:
                return ExtensionCase.EVENTEXT;
            case 11:
                return ExtensionCase.ENTITYEXT;
            default:
                return null;
        }
    }

    /**
     * <code>.google.protobuf.Timestamp timestamp = 2;</code>
     */
    @Override
    public Timestamp getTimestamp() {
        Timestamp timestamp = this.timestamp_;
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    @Override
    public String getType() {
        return this.type_;
    }

    @Override
    public ByteString getTypeBytes() {
        return ByteString.copyFromUtf8(this.type_);
    }

    @Override
    public boolean hasEntityExt() {
        return this.extensionCase_ == 11;
    }

    @Override
    public boolean hasEventExt() {
        return this.extensionCase_ == 10;
    }

    /**
     * <code>.google.protobuf.Timestamp timestamp = 2;</code>
     */
    @Override
    public boolean hasTimestamp() {
        return (this.bitField0_ & 1) != 0;
    }

    static {
        EventMessage$Event defaultInstance = new EventMessage$Event();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(EventMessage$Event.class, defaultInstance);
    }

    public static EventMessage$Event parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$Event parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(EventMessage$Event prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static EventMessage$Event parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$Event parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$Event parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$Event parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$Event parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$Event parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$Event parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$Event parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EventMessage$Event parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EventMessage$Event parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EventMessage$Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
