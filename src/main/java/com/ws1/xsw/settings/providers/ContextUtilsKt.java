package com.ws1.xsw.settings.providers;

import java.util.Objects;

public abstract class ContextUtilsKt {
    /** Returns the keypath relative to the base schema, or an empty string if it lies outside it. */
    public static final String relativeKeypath(Context context) {
        String baseSchema = context.getBaseSchema();
        String keyPath = context.getKeypath();
        // For example, base "a" and keypath "a.b.c" give "b.c". An empty base, or a keypath equal
        // to the base, returns the keypath whole.
        return ("".equals(baseSchema) || Objects.equals(baseSchema, keyPath)) ? keyPath : keyPath.startsWith(baseSchema + ".") ? keyPath.substring((baseSchema + ".").length()) : "";
    }
}
