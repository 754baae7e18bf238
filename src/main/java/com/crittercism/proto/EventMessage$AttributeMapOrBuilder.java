/*
 * Read access to a map from string keys to value fields, with lookups that test for a key, fall
 * back to a default, or throw.
 */
package com.crittercism.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Map;

public interface EventMessage$AttributeMapOrBuilder extends MessageLiteOrBuilder {
    boolean containsAttribute(String key);

    /**
     * Marked deprecated, with getAttributeMap returning the same map type.
     */
    @Deprecated
    Map<String, EventMessage$ValueField> getAttribute();

    int getAttributeCount();

    Map<String, EventMessage$ValueField> getAttributeMap();

    EventMessage$ValueField getAttributeOrDefault(String key, EventMessage$ValueField defaultValue);

    EventMessage$ValueField getAttributeOrThrow(String key);

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}
