/*
 * Holds the default entry for lite maps keyed by string with ValueField values.
 */
package com.crittercism.proto;

public abstract class ValueFieldMapEntryConstants {
    /**
     * Typed STRING key and MESSAGE value; the value default is ValueField's default instance.
     */
    public static final com.google.protobuf.MapEntryLite<
        java.lang.String, EventMessage$ValueField> defaultEntry =
            com.google.protobuf.MapEntryLite.newDefaultInstance(
                com.google.protobuf.WireFormat.FieldType.STRING,
                "",
                com.google.protobuf.WireFormat.FieldType.MESSAGE,
                EventMessage$ValueField.getDefaultInstance());
}
