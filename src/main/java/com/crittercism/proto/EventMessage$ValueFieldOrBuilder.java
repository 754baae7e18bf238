package com.crittercism.proto;

/**
 * Read view shared by the ValueField message and its Builder. Each kind of value has its own has
 * method, so an unset field can be told apart from one holding a default such as false, 0 or an
 * empty string. A getter on an unset field returns that default, not null.
 */
public interface EventMessage$ValueFieldOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  @java.lang.Override
  com.google.protobuf.MessageLite getDefaultInstanceForType();

  /**
   * <pre>
   ***
   * A field that stores a String.
   * </pre>
   *
   * @return Whether the fieldString field is set.
   */
  boolean hasFieldString();
  /**
   * <pre>
   ***
   * A field that stores a String.
   * </pre>
   *
   * @return The fieldString.
   */
  java.lang.String getFieldString();
  /**
   * <pre>
   ***
   * A field that stores a String.
   * </pre>
   *
   * @return The bytes for fieldString.
   */
  com.google.protobuf.ByteString
      getFieldStringBytes();

  /**
   * @return Whether the fieldBoolean field is set.
   */
  boolean hasFieldBoolean();
  /**
   * @return The fieldBoolean.
   */
  boolean getFieldBoolean();

  /**
   * @return Whether the fieldInteger field is set.
   */
  boolean hasFieldInteger();
  /**
   * @return The fieldInteger.
   */
  int getFieldInteger();

  /**
   * @return Whether the fieldLong field is set.
   */
  boolean hasFieldLong();
  /**
   * @return The fieldLong.
   */
  long getFieldLong();

  /**
   * @return Whether the fieldFloat field is set.
   */
  boolean hasFieldFloat();
  /**
   * @return The fieldFloat.
   */
  float getFieldFloat();

  /**
   * @return Whether the fieldDouble field is set.
   */
  boolean hasFieldDouble();
  /**
   * @return The fieldDouble.
   */
  double getFieldDouble();

  /**
   * @return Whether the fieldText field is set.
   */
  boolean hasFieldText();
  /**
   * @return The fieldText.
   */
  java.lang.String getFieldText();
  /**
   * @return The bytes for fieldText.
   */
  com.google.protobuf.ByteString
      getFieldTextBytes();

  /**
   * @return Whether the fieldDateTime field is set.
   */
  boolean hasFieldDateTime();
  /**
   * @return The fieldDateTime.
   */
  com.google.protobuf.Timestamp getFieldDateTime();

  /**
   * <pre>
   ***
   * A field that stores 128 bit values as a 2 part tuple.
   * </pre>
   *
   * @return Whether the fieldUUID field is set.
   */
  boolean hasFieldUUID();
  /**
   * <pre>
   ***
   * A field that stores 128 bit values as a 2 part tuple.
   * </pre>
   *
   * @return The fieldUUID.
   */
  EventMessage$UUIDWrapper getFieldUUID();

  /**
   * <pre>
   ***
   * A field that stores an array of Strings.
   * </pre>
   *
   * @return Whether the fieldStringList field is set.
   */
  boolean hasFieldStringList();
  /**
   * <pre>
   ***
   * A field that stores an array of Strings.
   * </pre>
   *
   * @return The fieldStringList.
   */
  EventMessage$StringListWrapper getFieldStringList();

  /**
   * <pre>
   ***
   * A field that stores an array of numerical data.
   * </pre>
   *
   * @return Whether the fieldNumberList field is set.
   */
  boolean hasFieldNumberList();
  /**
   * <pre>
   ***
   * A field that stores an array of numerical data.
   * </pre>
   *
   * @return The fieldNumberList.
   */
  EventMessage$NumberListWrapper getFieldNumberList();

  /**
   * @return Whether the fieldAttributeMapList field is set.
   */
  boolean hasFieldAttributeMapList();
  /**
   * @return The fieldAttributeMapList.
   */
  EventMessage$AttributeMapListWrapper getFieldAttributeMapList();

  /**
   * <pre>
   ***
   * A field that stores an array of Attributes.
   * </pre>
   *
   * @return Whether the fieldAttributeListWrapper field is set.
   */
  boolean hasFieldAttributeListWrapper();
  /**
   * <pre>
   ***
   * A field that stores an array of Attributes.
   * </pre>
   *
   * @return The fieldAttributeListWrapper.
   */
  EventMessage$AttributeListWrapper getFieldAttributeListWrapper();

  /**
   * @return Whether the deprecatedFieldStringSet field is set.
   */
  boolean hasDeprecatedFieldStringSet();
  /**
   * @return The deprecatedFieldStringSet.
   */
  EventMessage$StringSetWrapper getDeprecatedFieldStringSet();

  /**
   * @return Whether the deprecatedFieldNumberSet field is set.
   */
  boolean hasDeprecatedFieldNumberSet();
  /**
   * @return The deprecatedFieldNumberSet.
   */
  EventMessage$NumberSetWrapper getDeprecatedFieldNumberSet();

  /**
   * @return Whether the deprecatedFieldByte field is set.
   */
  boolean hasDeprecatedFieldByte();
  /**
   * @return The deprecatedFieldByte.
   */
  com.google.protobuf.ByteString getDeprecatedFieldByte();

  /**
   * @return Whether the deprecatedFieldBinary field is set.
   */
  boolean hasDeprecatedFieldBinary();
  /**
   * @return The deprecatedFieldBinary.
   */
  com.google.protobuf.ByteString getDeprecatedFieldBinary();

  /**
   * Names which alternative of the field_type group holds a value. Checking it once is cheaper
   * than calling each has method in turn, and it also stays correct when several of them would
   * report the same default.
   */
  ValueFieldTypeCase getFieldTypeCase();

  /**
   * Re-declared from MessageLiteOrBuilder so both the message and its Builder answer it through
   * this view.
   */
  @java.lang.Override
  boolean isInitialized();
}
