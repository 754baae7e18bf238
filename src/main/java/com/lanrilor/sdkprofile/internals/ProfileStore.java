package com.lanrilor.sdkprofile.internals;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanrilor.sdkprofile.Profile;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.security.TableStorage;

/**
 * ProfileStore stores and retrieves profiles in the sdk_profiles table.
 */
public class ProfileStore {

    /**
     * Invoked on every operation, so each call fetches the storage anew.
     */
    private final Function0<TableStorage> dbProvider;

    public ProfileStore(Function0<TableStorage> dbProvider) {
        Intrinsics.checkNotNullParameter(dbProvider, "dbProvider");
        this.dbProvider = dbProvider;
    }

    private ContentValues toContentValues(Profile obj) {
        ContentValues values = new ContentValues();
        values.put("name", obj.getName());
        values.put("uuid", obj.getUuid());
        values.put("unique_key", obj.getUniqueKey());
        values.put("version", obj.getVersion());
        // Type must be non-null. A null component is left out of the values entirely.
        values.put("type", obj.getType().name());
        values.put("payloads", obj.getPayloads());
        if (obj.getComponent() != null) {
            values.put("component", obj.getComponent().name());
        }
        return values;
    }

    private Profile fromCursor(Cursor cursor) {
        // These indexes line up with the cursor only because getProfiles asks for columns in the
        // key order of the same map.
        Object obj = ProfileColumns.INSTANCE.getColumnIndexes().get("component");
        Intrinsics.checkNotNull(obj);
        String s = cursor.getString(((Number)obj).intValue());
        // valueOf throws IllegalArgumentException on a name that is not a Component. A NULL column
        // gives a null component.
        Profile.Component component = s != null ? Profile.Component.valueOf(s) : null;
        Object obj2 = ProfileColumns.INSTANCE.getColumnIndexes().get("name");
        Intrinsics.checkNotNull(obj2);
        String s2 = cursor.getString(((Number) obj2).intValue());
        // Name, uuid, unique_key, type and payloads must be non-null in the row, or the Intrinsics
        // checks throw.
        Intrinsics.checkNotNullExpressionValue(s2, "getString(...)");

        Object obj3 = ProfileColumns.INSTANCE.getColumnIndexes().get("uuid");
        Intrinsics.checkNotNull(obj3);
        String s3 = cursor.getString(((Number) obj3).intValue());
        Intrinsics.checkNotNullExpressionValue(s3, "getString(...)");

        Object obj4 = ProfileColumns.INSTANCE.getColumnIndexes().get("unique_key");
        Intrinsics.checkNotNull(obj4);
        String s4 = cursor.getString(((Number) obj4).intValue());
        Intrinsics.checkNotNullExpressionValue(s4, "getString(...)");

        Object obj5 = ProfileColumns.INSTANCE.getColumnIndexes().get("version");
        Intrinsics.checkNotNull(obj5);
        int intColumnIdx = cursor.getInt(((Number) obj5).intValue());

        Object obj6 = ProfileColumns.INSTANCE.getColumnIndexes().get("type");
        Intrinsics.checkNotNull(obj6);
        String s5 = cursor.getString(((Number) obj6).intValue());
        Intrinsics.checkNotNullExpressionValue(s5, "getString(...)");
        Profile.Type type = Profile.Type.valueOf(s5);

        Object obj7 = ProfileColumns.INSTANCE.getColumnIndexes().get("payloads");
        Intrinsics.checkNotNull(obj7);
        String s6 = cursor.getString(((Number) obj7).intValue());
        Intrinsics.checkNotNullExpressionValue(s6, "getString(...)");

        // The id column is not read, so returned profiles do not carry their stored row id.
        return new Profile(s2, s3, s4, intColumnIdx, type, component, s6, 0L, 128, null);
    }


    public int countProfiles(Profile.Type type, Profile.Component component) {
        Intrinsics.checkNotNullParameter(type, "type");
        TableStorage db = (TableStorage)getDbProvider().invoke();
        // With a null component only type filters, for example "type = ? " with args [type]. Every
        // component of that type is then matched.
        String selection = "type = ? " + (component != null ? "AND component = ?" : "");
        String[] selectionArgs = component != null ? new String[]{type.name(), component.name()} : new String[]{type.name()};
        return db.count("sdk_profiles", selection, selectionArgs);
    }

    public List getProfiles(Profile.Type type, Profile.Component component) {
        Intrinsics.checkNotNullParameter(type, "type");
        TableStorage db = (TableStorage)getDbProvider().invoke();
        String selection = "type = ? " + (component != null ? "AND component = ?" : "");
        String[] selectionArgs = component != null ? new String[]{type.name(), component.name()} : new String[]{type.name()};
        Cursor cursor = db.query("sdk_profiles", (String[])ProfileColumns.INSTANCE.getColumnIndexes().keySet().toArray(new String[0]), selection, selectionArgs, null, null, null);
        if (cursor != null) {
            Closeable closeable = (Closeable)cursor;
            List profiles;
            try {
                Cursor c = (Cursor)closeable;
                profiles = new ArrayList();
                // Also stops if the cursor has been closed in the meantime.
                while (!c.isClosed() && c.moveToNext()) {
                    profiles.add(this.fromCursor(c));
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(closeable, e);
                }
            }

            CloseableKt.closeFinally(closeable, (Throwable)null);
            return profiles;
        } else {
            // A null cursor yields an empty list rather than null.
            return CollectionsKt.emptyList();
        }
    }

    public Function0<TableStorage> getDbProvider() {
        return this.dbProvider;
    }

    public long insertProfile(Profile profile) {
        Intrinsics.checkNotNullParameter(profile, "profile");
        TableStorage db = (TableStorage)getDbProvider().invoke();
        return db.insert("sdk_profiles", null, toContentValues(profile));
    }

    public List insertProfileList(List profiles) {
        Intrinsics.checkNotNullParameter(profiles, "profiles");

        TableStorage db = (TableStorage)getDbProvider().invoke();
        // All inserts share one transaction. This relies on the provider returning the same
        // storage each time it is invoked.
        db.beginTransaction();

        List ids;
        try {
            // Initial capacity is the list size, or 10 when the argument is not a Collection.
            ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(profiles, 10));
            for (Profile profile : (Iterable<Profile>) profiles) {
                ids.add(this.insertProfile(profile));
            }
            ((TableStorage)getDbProvider().invoke()).setTransactionSuccessful();
        } finally {
            ((TableStorage)getDbProvider().invoke()).endTransaction();
        }

        return ids;
    }
}
