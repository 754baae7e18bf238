/*
 * Builds the same default map entry as ValueFieldMapEntryConstants, with identical key and value
 * types and defaults.
 */
package com.crittercism.proto;

/**
 * Default entry for maps from String keys to ValueField messages.
 */
public abstract class ValueFieldMapEntryDefaults {
    /**
     * Built once when this class initializes, which also forces ValueField's class to load.
     */
    public static final com.google.protobuf.MapEntryLite<
        java.lang.String, EventMessage$ValueField> defaultEntry =
            com.google.protobuf.MapEntryLite.newDefaultInstance(
                com.google.protobuf.WireFormat.FieldType.STRING,
                "",
                com.google.protobuf.WireFormat.FieldType.MESSAGE,
                EventMessage$ValueField.getDefaultInstance());
}
