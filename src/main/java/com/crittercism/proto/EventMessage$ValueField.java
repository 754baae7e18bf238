package com.crittercism.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class EventMessage$ValueField extends GeneratedMessageLite implements EventMessage$ValueFieldOrBuilder {
    public static final int DEPRECATEDFIELDBINARY_FIELD_NUMBER = 18;
    public static final int DEPRECATEDFIELDBYTE_FIELD_NUMBER = 17;
    public static final int DEPRECATEDFIELDNUMBERSET_FIELD_NUMBER = 20;
    public static final int DEPRECATEDFIELDSTRINGSET_FIELD_NUMBER = 19;
    public static final int FIELDATTRIBUTELISTWRAPPER_FIELD_NUMBER = 24;
    public static final int FIELDATTRIBUTEMAPLIST_FIELD_NUMBER = 25;
    public static final int FIELDBOOLEAN_FIELD_NUMBER = 15;
    public static final int FIELDDATETIME_FIELD_NUMBER = 16;
    public static final int FIELDDOUBLE_FIELD_NUMBER = 14;
    public static final int FIELDFLOAT_FIELD_NUMBER = 13;
    public static final int FIELDINTEGER_FIELD_NUMBER = 11;
    public static final int FIELDLONG_FIELD_NUMBER = 12;
    public static final int FIELDNUMBERLIST_FIELD_NUMBER = 22;
    public static final int FIELDSTRINGLIST_FIELD_NUMBER = 21;
    public static final int FIELDSTRING_FIELD_NUMBER = 10;
    public static final int FIELDTEXT_FIELD_NUMBER = 26;
    public static final int FIELDUUID_FIELD_NUMBER = 23;
    private static final EventMessage$ValueField DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private Object fieldType_;
    private int fieldTypeCase_ = 0;

    private EventMessage$ValueField() {
    }

    private void setFieldString(String value) {
        value.getClass();
        this.fieldTypeCase_ = 10;
        this.fieldType_ = value;
    }

    private void setFieldStringBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.fieldType_ = byteString.toStringUtf8();
        this.fieldTypeCase_ = 10;
    }

    private void clearFieldString() {
        if (this.fieldTypeCase_ == 10) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldInteger(int value) {
        this.fieldTypeCase_ = 11;
        this.fieldType_ = value;
    }

    private void clearFieldInteger() {
        if (this.fieldTypeCase_ == 11) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldLong(long value) {
        this.fieldTypeCase_ = 12;
        this.fieldType_ = value;
    }

    private void clearFieldLong() {
        if (this.fieldTypeCase_ == 12) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldFloat(float value) {
        this.fieldTypeCase_ = 13;
        this.fieldType_ = value;
    }

    private void clearFieldFloat() {
        if (this.fieldTypeCase_ == 13) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldDouble(double value) {
        this.fieldTypeCase_ = 14;
        this.fieldType_ = Double.valueOf(value);
    }

    private void clearFieldDouble() {
        if (this.fieldTypeCase_ == 14) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldBoolean(boolean value) {
        this.fieldTypeCase_ = 15;
        this.fieldType_ = Boolean.valueOf(value);
    }

    private void clearFieldBoolean() {
        if (this.fieldTypeCase_ == 15) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setDeprecatedFieldByte(ByteString byteString) {
        byteString.getClass();
        this.fieldTypeCase_ = 17;
        this.fieldType_ = byteString;
    }

    private void clearDeprecatedFieldByte() {
        if (this.fieldTypeCase_ == 17) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setDeprecatedFieldBinary(ByteString byteString) {
        byteString.getClass();
        this.fieldTypeCase_ = 18;
        this.fieldType_ = byteString;
    }

    private void clearDeprecatedFieldBinary() {
        if (this.fieldTypeCase_ == 18) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldDateTime(Timestamp timestamp) {
        timestamp.getClass();
        this.fieldType_ = timestamp;
        this.fieldTypeCase_ = 16;
    }

    private void mergeFieldDateTime(Timestamp timestamp) {
        timestamp.getClass();
        if (this.fieldTypeCase_ != 16 || this.fieldType_ == Timestamp.getDefaultInstance()) {
            this.fieldType_ = timestamp;
        } else {
            this.fieldType_ = ((Timestamp.Builder) Timestamp.newBuilder((Timestamp) this.fieldType_).mergeFrom(timestamp)).buildPartial();
        }
        this.fieldTypeCase_ = 16;
    }

    private void clearFieldDateTime() {
        if (this.fieldTypeCase_ == 16) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setDeprecatedFieldStringSet(EventMessage$StringSetWrapper wrapper) {
        wrapper.getClass();
        this.fieldType_ = wrapper;
        this.fieldTypeCase_ = 19;
    }

    private void mergeDeprecatedFieldStringSet(EventMessage$StringSetWrapper wrapper) {
        wrapper.getClass();
        if (this.fieldTypeCase_ != 19 || this.fieldType_ == EventMessage$StringSetWrapper.getDefaultInstance()) {
            this.fieldType_ = wrapper;
        } else {
            this.fieldType_ = ((EventMessage$StringSetWrapper.Builder) EventMessage$StringSetWrapper.newBuilder((EventMessage$StringSetWrapper) this.fieldType_).mergeFrom(wrapper)).buildPartial();
        }
        this.fieldTypeCase_ = 19;
    }

    private void clearDeprecatedFieldStringSet() {
        if (this.fieldTypeCase_ == 19) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setDeprecatedFieldNumberSet(EventMessage$NumberSetWrapper wrapper) {
        wrapper.getClass();
        this.fieldType_ = wrapper;
        this.fieldTypeCase_ = 20;
    }

    private void mergeDeprecatedFieldNumberSet(EventMessage$NumberSetWrapper wrapper) {
        wrapper.getClass();
        if (this.fieldTypeCase_ != 20 || this.fieldType_ == EventMessage$NumberSetWrapper.getDefaultInstance()) {
            this.fieldType_ = wrapper;
        } else {
            this.fieldType_ = ((EventMessage$NumberSetWrapper.Builder) EventMessage$NumberSetWrapper.newBuilder((EventMessage$NumberSetWrapper) this.fieldType_).mergeFrom(wrapper)).buildPartial();
        }
        this.fieldTypeCase_ = 20;
    }

    private void clearDeprecatedFieldNumberSet() {
        if (this.fieldTypeCase_ == 20) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldStringList(EventMessage$StringListWrapper wrapper) {
        wrapper.getClass();
        this.fieldType_ = wrapper;
        this.fieldTypeCase_ = 21;
    }

    private void mergeFieldStringList(EventMessage$StringListWrapper wrapper) {
        wrapper.getClass();
        if (this.fieldTypeCase_ != 21 || this.fieldType_ == EventMessage$StringListWrapper.getDefaultInstance()) {
            this.fieldType_ = wrapper;
        } else {
            this.fieldType_ = ((EventMessage$StringListWrapper.Builder) EventMessage$StringListWrapper.newBuilder((EventMessage$StringListWrapper) this.fieldType_).mergeFrom(wrapper)).buildPartial();
        }
        this.fieldTypeCase_ = 21;
    }

    private void clearFieldStringList() {
        if (this.fieldTypeCase_ == 21) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldNumberList(EventMessage$NumberListWrapper wrapper) {
        wrapper.getClass();
        this.fieldType_ = wrapper;
        this.fieldTypeCase_ = 22;
    }

    private void mergeFieldNumberList(EventMessage$NumberListWrapper wrapper) {
        wrapper.getClass();
        if (this.fieldTypeCase_ != 22 || this.fieldType_ == EventMessage$NumberListWrapper.getDefaultInstance()) {
            this.fieldType_ = wrapper;
        } else {
            this.fieldType_ = ((EventMessage$NumberListWrapper.Builder) EventMessage$NumberListWrapper.newBuilder((EventMessage$NumberListWrapper) this.fieldType_).mergeFrom(wrapper)).buildPartial();
        }
        this.fieldTypeCase_ = 22;
    }

    private void clearFieldNumberList() {
        if (this.fieldTypeCase_ == 22) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldUUID(EventMessage$UUIDWrapper wrapper) {
        wrapper.getClass();
        this.fieldType_ = wrapper;
        this.fieldTypeCase_ = 23;
    }

    private void mergeFieldUUID(EventMessage$UUIDWrapper wrapper) {
        wrapper.getClass();
        if (this.fieldTypeCase_ != 23 || this.fieldType_ == EventMessage$UUIDWrapper.getDefaultInstance()) {
            this.fieldType_ = wrapper;
        } else {
            this.fieldType_ = ((EventMessage$UUIDWrapper.Builder) EventMessage$UUIDWrapper.newBuilder((EventMessage$UUIDWrapper) this.fieldType_).mergeFrom(wrapper)).buildPartial();
        }
        this.fieldTypeCase_ = 23;
    }

    private void clearFieldUUID() {
        if (this.fieldTypeCase_ == 23) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldAttributeListWrapper(EventMessage$AttributeListWrapper wrapper) {
        wrapper.getClass();
        this.fieldType_ = wrapper;
        this.fieldTypeCase_ = 24;
    }

    private void mergeFieldAttributeListWrapper(EventMessage$AttributeListWrapper wrapper) {
        wrapper.getClass();
        if (this.fieldTypeCase_ != 24 || this.fieldType_ == EventMessage$AttributeListWrapper.getDefaultInstance()) {
            this.fieldType_ = wrapper;
        } else {
            this.fieldType_ = ((EventMessage$AttributeListWrapper.Builder) EventMessage$AttributeListWrapper.newBuilder((EventMessage$AttributeListWrapper) this.fieldType_).mergeFrom(wrapper)).buildPartial();
        }
        this.fieldTypeCase_ = 24;
    }

    private void clearFieldAttributeListWrapper() {
        if (this.fieldTypeCase_ == 24) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldAttributeMapList(EventMessage$AttributeMapListWrapper wrapper) {
        wrapper.getClass();
        this.fieldType_ = wrapper;
        this.fieldTypeCase_ = 25;
    }

    private void mergeFieldAttributeMapList(EventMessage$AttributeMapListWrapper wrapper) {
        wrapper.getClass();
        if (this.fieldTypeCase_ != 25 || this.fieldType_ == EventMessage$AttributeMapListWrapper.getDefaultInstance()) {
            this.fieldType_ = wrapper;
        } else {
            this.fieldType_ = ((EventMessage$AttributeMapListWrapper.Builder) EventMessage$AttributeMapListWrapper.newBuilder((EventMessage$AttributeMapListWrapper) this.fieldType_).mergeFrom(wrapper)).buildPartial();
        }
        this.fieldTypeCase_ = 25;
    }

    private void clearFieldAttributeMapList() {
        if (this.fieldTypeCase_ == 25) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void setFieldText(String value) {
        value.getClass();
        this.fieldTypeCase_ = 26;
        this.fieldType_ = value;
    }

    private void setFieldTextBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.fieldType_ = byteString.toStringUtf8();
        this.fieldTypeCase_ = 26;
    }

    private void clearFieldText() {
        if (this.fieldTypeCase_ == 26) {
            this.fieldTypeCase_ = 0;
            this.fieldType_ = null;
        }
    }

    private void clearFieldType() {
        this.fieldTypeCase_ = 0;
        this.fieldType_ = null;
    }

    // Static entry points used by the Builder to mutate its instance.
    static void mergeDeprecatedFieldNumberSetOf(EventMessage$ValueField field, EventMessage$NumberSetWrapper wrapper) {
        field.mergeDeprecatedFieldNumberSet(wrapper);
    }

    static void mergeDeprecatedFieldStringSetOf(EventMessage$ValueField field, EventMessage$StringSetWrapper wrapper) {
        field.mergeDeprecatedFieldStringSet(wrapper);
    }

    static void mergeFieldAttributeListWrapperOf(EventMessage$ValueField field, EventMessage$AttributeListWrapper wrapper) {
        field.mergeFieldAttributeListWrapper(wrapper);
    }

    static void mergeFieldAttributeMapListOf(EventMessage$ValueField field, EventMessage$AttributeMapListWrapper wrapper) {
        field.mergeFieldAttributeMapList(wrapper);
    }

    static void mergeFieldDateTimeOf(EventMessage$ValueField field, Timestamp timestamp) {
        field.mergeFieldDateTime(timestamp);
    }

    static void mergeFieldNumberListOf(EventMessage$ValueField field, EventMessage$NumberListWrapper wrapper) {
        field.mergeFieldNumberList(wrapper);
    }

    static void mergeFieldStringListOf(EventMessage$ValueField field, EventMessage$StringListWrapper wrapper) {
        field.mergeFieldStringList(wrapper);
    }

    static void mergeFieldUUIDOf(EventMessage$ValueField field, EventMessage$UUIDWrapper wrapper) {
        field.mergeFieldUUID(wrapper);
    }

    static void setDeprecatedFieldBinaryOf(EventMessage$ValueField field, ByteString byteString) {
        field.setDeprecatedFieldBinary(byteString);
    }

    static void setDeprecatedFieldByteOf(EventMessage$ValueField field, ByteString byteString) {
        field.setDeprecatedFieldByte(byteString);
    }

    static void setDeprecatedFieldNumberSetOf(EventMessage$ValueField field, EventMessage$NumberSetWrapper wrapper) {
        field.setDeprecatedFieldNumberSet(wrapper);
    }

    static void setDeprecatedFieldStringSetOf(EventMessage$ValueField field, EventMessage$StringSetWrapper wrapper) {
        field.setDeprecatedFieldStringSet(wrapper);
    }

    static void setFieldAttributeListWrapperOf(EventMessage$ValueField field, EventMessage$AttributeListWrapper wrapper) {
        field.setFieldAttributeListWrapper(wrapper);
    }

    static void setFieldAttributeMapListOf(EventMessage$ValueField field, EventMessage$AttributeMapListWrapper wrapper) {
        field.setFieldAttributeMapList(wrapper);
    }

    static void setFieldBooleanOf(EventMessage$ValueField field, boolean value) {
        field.setFieldBoolean(value);
    }

    static void setFieldDateTimeOf(EventMessage$ValueField field, Timestamp timestamp) {
        field.setFieldDateTime(timestamp);
    }

    static void setFieldDoubleOf(EventMessage$ValueField field, double value) {
        field.setFieldDouble(value);
    }

    static void setFieldFloatOf(EventMessage$ValueField field, float value) {
        field.setFieldFloat(value);
    }

    static void setFieldIntegerOf(EventMessage$ValueField field, int value) {
        field.setFieldInteger(value);
    }

    static void setFieldLongOf(EventMessage$ValueField field, long value) {
        field.setFieldLong(value);
    }

    static void setFieldNumberListOf(EventMessage$ValueField field, EventMessage$NumberListWrapper wrapper) {
        field.setFieldNumberList(wrapper);
    }

    static void setFieldStringOf(EventMessage$ValueField field, String value) {
        field.setFieldString(value);
    }

    static void setFieldStringBytesOf(EventMessage$ValueField field, ByteString byteString) {
        field.setFieldStringBytes(byteString);
    }

    static void setFieldStringListOf(EventMessage$ValueField field, EventMessage$StringListWrapper wrapper) {
        field.setFieldStringList(wrapper);
    }

    static void setFieldTextOf(EventMessage$ValueField field, String value) {
        field.setFieldText(value);
    }

    static void setFieldTextBytesOf(EventMessage$ValueField field, ByteString byteString) {
        field.setFieldTextBytes(byteString);
    }

    static void setFieldUUIDOf(EventMessage$ValueField field, EventMessage$UUIDWrapper wrapper) {
        field.setFieldUUID(wrapper);
    }

    static EventMessage$ValueField defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void clearDeprecatedFieldBinaryOf(EventMessage$ValueField field) {
        field.clearDeprecatedFieldBinary();
    }

    static void clearDeprecatedFieldByteOf(EventMessage$ValueField field) {
        field.clearDeprecatedFieldByte();
    }

    static void clearDeprecatedFieldNumberSetOf(EventMessage$ValueField field) {
        field.clearDeprecatedFieldNumberSet();
    }

    static void clearDeprecatedFieldStringSetOf(EventMessage$ValueField field) {
        field.clearDeprecatedFieldStringSet();
    }

    static void clearFieldAttributeListWrapperOf(EventMessage$ValueField field) {
        field.clearFieldAttributeListWrapper();
    }

    static void clearFieldAttributeMapListOf(EventMessage$ValueField field) {
        field.clearFieldAttributeMapList();
    }

    static void clearFieldBooleanOf(EventMessage$ValueField field) {
        field.clearFieldBoolean();
    }

    static void clearFieldDateTimeOf(EventMessage$ValueField field) {
        field.clearFieldDateTime();
    }

    static void clearFieldDoubleOf(EventMessage$ValueField field) {
        field.clearFieldDouble();
    }

    static void clearFieldFloatOf(EventMessage$ValueField field) {
        field.clearFieldFloat();
    }

    static void clearFieldIntegerOf(EventMessage$ValueField field) {
        field.clearFieldInteger();
    }

    static void clearFieldLongOf(EventMessage$ValueField field) {
        field.clearFieldLong();
    }

    static void clearFieldNumberListOf(EventMessage$ValueField field) {
        field.clearFieldNumberList();
    }

    static void clearFieldStringOf(EventMessage$ValueField field) {
        field.clearFieldString();
    }

    static void clearFieldStringListOf(EventMessage$ValueField field) {
        field.clearFieldStringList();
    }

    static void clearFieldTextOf(EventMessage$ValueField field) {
        field.clearFieldText();
    }

    static void clearFieldTypeOf(EventMessage$ValueField field) {
        field.clearFieldType();
    }

    static void clearFieldUUIDOf(EventMessage$ValueField field) {
        field.clearFieldUUID();
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public ValueFieldTypeCase getFieldTypeCase() {
        switch (this.fieldTypeCase_) {
            case 0:
                return ValueFieldTypeCase.FIELDTYPE_NOT_SET;
            case 10:
                return ValueFieldTypeCase.FIELDSTRING;
            case 11:
                return ValueFieldTypeCase.FIELDINTEGER;
            case 12:
                return ValueFieldTypeCase.FIELDLONG;
            case 13:
                return ValueFieldTypeCase.FIELDFLOAT;
            case 14:
                return ValueFieldTypeCase.FIELDDOUBLE;
            case 15:
                return ValueFieldTypeCase.FIELDBOOLEAN;
            case 16:
                return ValueFieldTypeCase.FIELDDATETIME;
            case 17:
                return ValueFieldTypeCase.DEPRECATEDFIELDBYTE;
            case 18:
                return ValueFieldTypeCase.DEPRECATEDFIELDBINARY;
            case 19:
                return ValueFieldTypeCase.DEPRECATEDFIELDSTRINGSET;
            case 20:
                return ValueFieldTypeCase.DEPRECATEDFIELDNUMBERSET;
            case 21:
                return ValueFieldTypeCase.FIELDSTRINGLIST;
            case 22:
                return ValueFieldTypeCase.FIELDNUMBERLIST;
            case 23:
                return ValueFieldTypeCase.FIELDUUID;
            case 24:
                return ValueFieldTypeCase.FIELDATTRIBUTELISTWRAPPER;
            case 25:
                return ValueFieldTypeCase.FIELDATTRIBUTEMAPLIST;
            case 26:
                return ValueFieldTypeCase.FIELDTEXT;
            default:
                return null;
        }
    }

    public static EventMessage$ValueField getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(EventMessage$ValueField field) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(field);
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements EventMessage$ValueFieldOrBuilder {
        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasDeprecatedFieldBinary() {
            return ((EventMessage$ValueField) this.instance).hasDeprecatedFieldBinary();
        }

        private Builder() {
            super(EventMessage$ValueField.defaultInstance());
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public ValueFieldTypeCase getFieldTypeCase() {
            return ((EventMessage$ValueField) this.instance).getFieldTypeCase();
        }

        public Builder clearFieldType() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldTypeOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldString() {
            return ((EventMessage$ValueField) this.instance).hasFieldString();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public String getFieldString() {
            return ((EventMessage$ValueField) this.instance).getFieldString();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public ByteString getFieldStringBytes() {
            return ((EventMessage$ValueField) this.instance).getFieldStringBytes();
        }

        public Builder setFieldString(String value) {
            copyOnWrite();
            EventMessage$ValueField.setFieldStringOf((EventMessage$ValueField) this.instance, value);
            return this;
        }

        public Builder clearFieldString() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldStringOf((EventMessage$ValueField) this.instance);
            return this;
        }

        public Builder setFieldStringBytes(ByteString byteString) {
            copyOnWrite();
            EventMessage$ValueField.setFieldStringBytesOf((EventMessage$ValueField) this.instance, byteString);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldInteger() {
            return ((EventMessage$ValueField) this.instance).hasFieldInteger();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public int getFieldInteger() {
            return ((EventMessage$ValueField) this.instance).getFieldInteger();
        }

        public Builder setFieldInteger(int value) {
            copyOnWrite();
            EventMessage$ValueField.setFieldIntegerOf((EventMessage$ValueField) this.instance, value);
            return this;
        }

        public Builder clearFieldInteger() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldIntegerOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldLong() {
            return ((EventMessage$ValueField) this.instance).hasFieldLong();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public long getFieldLong() {
            return ((EventMessage$ValueField) this.instance).getFieldLong();
        }

        public Builder setFieldLong(long value) {
            copyOnWrite();
            EventMessage$ValueField.setFieldLongOf((EventMessage$ValueField) this.instance, value);
            return this;
        }

        public Builder clearFieldLong() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldLongOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldFloat() {
            return ((EventMessage$ValueField) this.instance).hasFieldFloat();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public float getFieldFloat() {
            return ((EventMessage$ValueField) this.instance).getFieldFloat();
        }

        public Builder setFieldFloat(float value) {
            copyOnWrite();
            EventMessage$ValueField.setFieldFloatOf((EventMessage$ValueField) this.instance, value);
            return this;
        }

        public Builder clearFieldFloat() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldFloatOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldDouble() {
            return ((EventMessage$ValueField) this.instance).hasFieldDouble();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public double getFieldDouble() {
            return ((EventMessage$ValueField) this.instance).getFieldDouble();
        }

        public Builder setFieldDouble(double value) {
            copyOnWrite();
            EventMessage$ValueField.setFieldDoubleOf((EventMessage$ValueField) this.instance, value);
            return this;
        }

        public Builder clearFieldDouble() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldDoubleOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldBoolean() {
            return ((EventMessage$ValueField) this.instance).hasFieldBoolean();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean getFieldBoolean() {
            return ((EventMessage$ValueField) this.instance).getFieldBoolean();
        }

        public Builder setFieldBoolean(boolean value) {
            copyOnWrite();
            EventMessage$ValueField.setFieldBooleanOf((EventMessage$ValueField) this.instance, value);
            return this;
        }

        public Builder clearFieldBoolean() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldBooleanOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasDeprecatedFieldByte() {
            return ((EventMessage$ValueField) this.instance).hasDeprecatedFieldByte();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public ByteString getDeprecatedFieldByte() {
            return ((EventMessage$ValueField) this.instance).getDeprecatedFieldByte();
        }

        public Builder setDeprecatedFieldByte(ByteString byteString) {
            copyOnWrite();
            EventMessage$ValueField.setDeprecatedFieldByteOf((EventMessage$ValueField) this.instance, byteString);
            return this;
        }

        public Builder clearDeprecatedFieldByte() {
            copyOnWrite();
            EventMessage$ValueField.clearDeprecatedFieldByteOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public ByteString getDeprecatedFieldBinary() {
            return ((EventMessage$ValueField) this.instance).getDeprecatedFieldBinary();
        }

        public Builder setDeprecatedFieldBinary(ByteString byteString) {
            copyOnWrite();
            EventMessage$ValueField.setDeprecatedFieldBinaryOf((EventMessage$ValueField) this.instance, byteString);
            return this;
        }

        public Builder clearDeprecatedFieldBinary() {
            copyOnWrite();
            EventMessage$ValueField.clearDeprecatedFieldBinaryOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldDateTime() {
            return ((EventMessage$ValueField) this.instance).hasFieldDateTime();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public Timestamp getFieldDateTime() {
            return ((EventMessage$ValueField) this.instance).getFieldDateTime();
        }

        public Builder setFieldDateTime(Timestamp timestamp) {
            copyOnWrite();
            EventMessage$ValueField.setFieldDateTimeOf((EventMessage$ValueField) this.instance, timestamp);
            return this;
        }

        public Builder setFieldDateTime(Timestamp.Builder builder) {
            copyOnWrite();
            EventMessage$ValueField.setFieldDateTimeOf((EventMessage$ValueField) this.instance, (Timestamp) builder.build());
            return this;
        }

        public Builder mergeFieldDateTime(Timestamp timestamp) {
            copyOnWrite();
            EventMessage$ValueField.mergeFieldDateTimeOf((EventMessage$ValueField) this.instance, timestamp);
            return this;
        }

        public Builder clearFieldDateTime() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldDateTimeOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasDeprecatedFieldStringSet() {
            return ((EventMessage$ValueField) this.instance).hasDeprecatedFieldStringSet();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public EventMessage$StringSetWrapper getDeprecatedFieldStringSet() {
            return ((EventMessage$ValueField) this.instance).getDeprecatedFieldStringSet();
        }

        public Builder setDeprecatedFieldStringSet(EventMessage$StringSetWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.setDeprecatedFieldStringSetOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder setDeprecatedFieldStringSet(EventMessage$StringSetWrapper.Builder builder) {
            copyOnWrite();
            EventMessage$ValueField.setDeprecatedFieldStringSetOf((EventMessage$ValueField) this.instance, (EventMessage$StringSetWrapper) builder.build());
            return this;
        }

        public Builder mergeDeprecatedFieldStringSet(EventMessage$StringSetWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.mergeDeprecatedFieldStringSetOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder clearDeprecatedFieldStringSet() {
            copyOnWrite();
            EventMessage$ValueField.clearDeprecatedFieldStringSetOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasDeprecatedFieldNumberSet() {
            return ((EventMessage$ValueField) this.instance).hasDeprecatedFieldNumberSet();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public EventMessage$NumberSetWrapper getDeprecatedFieldNumberSet() {
            return ((EventMessage$ValueField) this.instance).getDeprecatedFieldNumberSet();
        }

        public Builder setDeprecatedFieldNumberSet(EventMessage$NumberSetWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.setDeprecatedFieldNumberSetOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder setDeprecatedFieldNumberSet(EventMessage$NumberSetWrapper.Builder builder) {
            copyOnWrite();
            EventMessage$ValueField.setDeprecatedFieldNumberSetOf((EventMessage$ValueField) this.instance, (EventMessage$NumberSetWrapper) builder.build());
            return this;
        }

        public Builder mergeDeprecatedFieldNumberSet(EventMessage$NumberSetWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.mergeDeprecatedFieldNumberSetOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder clearDeprecatedFieldNumberSet() {
            copyOnWrite();
            EventMessage$ValueField.clearDeprecatedFieldNumberSetOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldStringList() {
            return ((EventMessage$ValueField) this.instance).hasFieldStringList();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public EventMessage$StringListWrapper getFieldStringList() {
            return ((EventMessage$ValueField) this.instance).getFieldStringList();
        }

        public Builder setFieldStringList(EventMessage$StringListWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.setFieldStringListOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder setFieldStringList(EventMessage$StringListWrapper.Builder builder) {
            copyOnWrite();
            EventMessage$ValueField.setFieldStringListOf((EventMessage$ValueField) this.instance, (EventMessage$StringListWrapper) builder.build());
            return this;
        }

        public Builder mergeFieldStringList(EventMessage$StringListWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.mergeFieldStringListOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder clearFieldStringList() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldStringListOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldNumberList() {
            return ((EventMessage$ValueField) this.instance).hasFieldNumberList();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public EventMessage$NumberListWrapper getFieldNumberList() {
            return ((EventMessage$ValueField) this.instance).getFieldNumberList();
        }

        public Builder setFieldNumberList(EventMessage$NumberListWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.setFieldNumberListOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder setFieldNumberList(EventMessage$NumberListWrapper.Builder builder) {
            copyOnWrite();
            EventMessage$ValueField.setFieldNumberListOf((EventMessage$ValueField) this.instance, (EventMessage$NumberListWrapper) builder.build());
            return this;
        }

        public Builder mergeFieldNumberList(EventMessage$NumberListWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.mergeFieldNumberListOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder clearFieldNumberList() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldNumberListOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldUUID() {
            return ((EventMessage$ValueField) this.instance).hasFieldUUID();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public EventMessage$UUIDWrapper getFieldUUID() {
            return ((EventMessage$ValueField) this.instance).getFieldUUID();
        }

        public Builder setFieldUUID(EventMessage$UUIDWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.setFieldUUIDOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder setFieldUUID(EventMessage$UUIDWrapper.Builder builder) {
            copyOnWrite();
            EventMessage$ValueField.setFieldUUIDOf((EventMessage$ValueField) this.instance, (EventMessage$UUIDWrapper) builder.build());
            return this;
        }

        public Builder mergeFieldUUID(EventMessage$UUIDWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.mergeFieldUUIDOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder clearFieldUUID() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldUUIDOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldAttributeListWrapper() {
            return ((EventMessage$ValueField) this.instance).hasFieldAttributeListWrapper();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public EventMessage$AttributeListWrapper getFieldAttributeListWrapper() {
            return ((EventMessage$ValueField) this.instance).getFieldAttributeListWrapper();
        }

        public Builder setFieldAttributeListWrapper(EventMessage$AttributeListWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.setFieldAttributeListWrapperOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder setFieldAttributeListWrapper(EventMessage$AttributeListWrapper.Builder builder) {
            copyOnWrite();
            EventMessage$ValueField.setFieldAttributeListWrapperOf((EventMessage$ValueField) this.instance, (EventMessage$AttributeListWrapper) builder.build());
            return this;
        }

        public Builder mergeFieldAttributeListWrapper(EventMessage$AttributeListWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.mergeFieldAttributeListWrapperOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder clearFieldAttributeListWrapper() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldAttributeListWrapperOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldAttributeMapList() {
            return ((EventMessage$ValueField) this.instance).hasFieldAttributeMapList();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public EventMessage$AttributeMapListWrapper getFieldAttributeMapList() {
            return ((EventMessage$ValueField) this.instance).getFieldAttributeMapList();
        }

        public Builder setFieldAttributeMapList(EventMessage$AttributeMapListWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.setFieldAttributeMapListOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder setFieldAttributeMapList(EventMessage$AttributeMapListWrapper.Builder builder) {
            copyOnWrite();
            EventMessage$ValueField.setFieldAttributeMapListOf((EventMessage$ValueField) this.instance, (EventMessage$AttributeMapListWrapper) builder.build());
            return this;
        }

        public Builder mergeFieldAttributeMapList(EventMessage$AttributeMapListWrapper wrapper) {
            copyOnWrite();
            EventMessage$ValueField.mergeFieldAttributeMapListOf((EventMessage$ValueField) this.instance, wrapper);
            return this;
        }

        public Builder clearFieldAttributeMapList() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldAttributeMapListOf((EventMessage$ValueField) this.instance);
            return this;
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public boolean hasFieldText() {
            return ((EventMessage$ValueField) this.instance).hasFieldText();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public String getFieldText() {
            return ((EventMessage$ValueField) this.instance).getFieldText();
        }

        @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
        public ByteString getFieldTextBytes() {
            return ((EventMessage$ValueField) this.instance).getFieldTextBytes();
        }

        public Builder setFieldText(String value) {
            copyOnWrite();
            EventMessage$ValueField.setFieldTextOf((EventMessage$ValueField) this.instance, value);
            return this;
        }

        public Builder clearFieldText() {
            copyOnWrite();
            EventMessage$ValueField.clearFieldTextOf((EventMessage$ValueField) this.instance);
            return this;
        }

        public Builder setFieldTextBytes(ByteString byteString) {
            copyOnWrite();
            EventMessage$ValueField.setFieldTextBytesOf((EventMessage$ValueField) this.instance, byteString);
            return this;
        }
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public Timestamp getFieldDateTime() {
        return this.fieldTypeCase_ == 16 ? (Timestamp) this.fieldType_ : Timestamp.getDefaultInstance();
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public EventMessage$StringSetWrapper getDeprecatedFieldStringSet() {
        return this.fieldTypeCase_ == 19 ? (EventMessage$StringSetWrapper) this.fieldType_ : EventMessage$StringSetWrapper.getDefaultInstance();
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public EventMessage$NumberSetWrapper getDeprecatedFieldNumberSet() {
        return this.fieldTypeCase_ == 20 ? (EventMessage$NumberSetWrapper) this.fieldType_ : EventMessage$NumberSetWrapper.getDefaultInstance();
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public EventMessage$StringListWrapper getFieldStringList() {
        return this.fieldTypeCase_ == 21 ? (EventMessage$StringListWrapper) this.fieldType_ : EventMessage$StringListWrapper.getDefaultInstance();
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public EventMessage$NumberListWrapper getFieldNumberList() {
        return this.fieldTypeCase_ == 22 ? (EventMessage$NumberListWrapper) this.fieldType_ : EventMessage$NumberListWrapper.getDefaultInstance();
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public EventMessage$UUIDWrapper getFieldUUID() {
        return this.fieldTypeCase_ == 23 ? (EventMessage$UUIDWrapper) this.fieldType_ : EventMessage$UUIDWrapper.getDefaultInstance();
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public EventMessage$AttributeListWrapper getFieldAttributeListWrapper() {
        return this.fieldTypeCase_ == 24 ? (EventMessage$AttributeListWrapper) this.fieldType_ : EventMessage$AttributeListWrapper.getDefaultInstance();
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public EventMessage$AttributeMapListWrapper getFieldAttributeMapList() {
        return this.fieldTypeCase_ == 25 ? (EventMessage$AttributeMapListWrapper) this.fieldType_ : EventMessage$AttributeMapListWrapper.getDefaultInstance();
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public String getFieldString() {
        return this.fieldTypeCase_ == 10 ? (String) this.fieldType_ : "";
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public ByteString getFieldStringBytes() {
        String value;
        if (this.fieldTypeCase_ == 10) {
            value = (String) this.fieldType_;
        } else {
            value = "";
        }
        return ByteString.copyFromUtf8(value);
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public int getFieldInteger() {
        if (this.fieldTypeCase_ == 11) {
            return ((Integer) this.fieldType_).intValue();
        }
        return 0;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public long getFieldLong() {
        if (this.fieldTypeCase_ == 12) {
            return ((Long) this.fieldType_).longValue();
        }
        return 0L;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public float getFieldFloat() {
        if (this.fieldTypeCase_ == 13) {
            return ((Float) this.fieldType_).floatValue();
        }
        return 0.0f;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public double getFieldDouble() {
        if (this.fieldTypeCase_ == 14) {
            return ((Double) this.fieldType_).doubleValue();
        }
        return 0.0d;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean getFieldBoolean() {
        if (this.fieldTypeCase_ == 15) {
            return ((Boolean) this.fieldType_).booleanValue();
        }
        return false;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public ByteString getDeprecatedFieldByte() {
        if (this.fieldTypeCase_ == 17) {
            return (ByteString) this.fieldType_;
        }
        return ByteString.EMPTY;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public ByteString getDeprecatedFieldBinary() {
        if (this.fieldTypeCase_ == 18) {
            return (ByteString) this.fieldType_;
        }
        return ByteString.EMPTY;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public String getFieldText() {
        return this.fieldTypeCase_ == 26 ? (String) this.fieldType_ : "";
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public ByteString getFieldTextBytes() {
        String value;
        if (this.fieldTypeCase_ == 26) {
            value = (String) this.fieldType_;
        } else {
            value = "";
        }
        return ByteString.copyFromUtf8(value);
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldString() {
        return this.fieldTypeCase_ == 10;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldInteger() {
        return this.fieldTypeCase_ == 11;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldLong() {
        return this.fieldTypeCase_ == 12;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldFloat() {
        return this.fieldTypeCase_ == 13;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldDouble() {
        return this.fieldTypeCase_ == 14;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldBoolean() {
        return this.fieldTypeCase_ == 15;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasDeprecatedFieldByte() {
        return this.fieldTypeCase_ == 17;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasDeprecatedFieldBinary() {
        return this.fieldTypeCase_ == 18;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldDateTime() {
        return this.fieldTypeCase_ == 16;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasDeprecatedFieldStringSet() {
        return this.fieldTypeCase_ == 19;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasDeprecatedFieldNumberSet() {
        return this.fieldTypeCase_ == 20;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldStringList() {
        return this.fieldTypeCase_ == 21;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldNumberList() {
        return this.fieldTypeCase_ == 22;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldUUID() {
        return this.fieldTypeCase_ == 23;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldAttributeListWrapper() {
        return this.fieldTypeCase_ == 24;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldAttributeMapList() {
        return this.fieldTypeCase_ == 25;
    }

    @Override // com.crittercism.proto.EventMessage$ValueFieldOrBuilder
    public boolean hasFieldText() {
        return this.fieldTypeCase_ == 26;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new EventMessage$ValueField();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"fieldType_", "fieldTypeCase_", Timestamp.class, EventMessage$StringSetWrapper.class, EventMessage$NumberSetWrapper.class, EventMessage$StringListWrapper.class, EventMessage$NumberListWrapper.class, EventMessage$UUIDWrapper.class, EventMessage$AttributeListWrapper.class, EventMessage$AttributeMapListWrapper.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0011\u0001\u0000\n\u001a\u0011\u0000\u0000\u0000\n\u023b\u0000\u000b7\u0000\f5\u0000\r4\u0000\u000e3\u0000\u000f:\u0000\u0010<\u0000\u0011=\u0000\u0012=\u0000\u0013<\u0000\u0014<\u0000\u0015<\u0000\u0016<\u0000\u0017<\u0000\u0018<\u0000\u0019<\u0000\u001a\u023b\u0000", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (EventMessage$ValueField.class) {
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

    static {
        EventMessage$ValueField field = new EventMessage$ValueField();
        DEFAULT_INSTANCE = field;
        GeneratedMessageLite.registerDefaultInstance(EventMessage$ValueField.class, field);
    }

    public static EventMessage$ValueField parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static EventMessage$ValueField parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static EventMessage$ValueField parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static EventMessage$ValueField parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static EventMessage$ValueField parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventMessage$ValueField parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EventMessage$ValueField parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static EventMessage$ValueField parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static EventMessage$ValueField parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static EventMessage$ValueField parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static EventMessage$ValueField parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static EventMessage$ValueField parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
