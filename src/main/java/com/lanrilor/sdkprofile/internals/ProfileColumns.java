/*
 * Fixes the column names of the sdk_profiles table and their positions, from name at 0 to payloads
 * at 6. ProfileStore uses the key set as its query projection and reads cursor columns by these
 * values, so the two orders must agree.
 */
package com.lanrilor.sdkprofile.internals;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class ProfileColumns {
    public static final ProfileColumns INSTANCE = new ProfileColumns();
    private static final Map COLUMN_INDEXES;

    static {
        Map map = MapsKt.mapOf(new Pair[]{TuplesKt.to("name", 0), TuplesKt.to("uuid", 1), TuplesKt.to("unique_key", 2), TuplesKt.to("version", 3), TuplesKt.to("type", 4), TuplesKt.to("component", 5), TuplesKt.to("payloads", 6)});

        COLUMN_INDEXES = map;
    }

    private ProfileColumns() {
    }

    public final Map getColumnIndexes() {
        return COLUMN_INDEXES;
    }
}
