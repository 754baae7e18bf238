/*
 * Keeps Profile records in the sdk_profiles table of a TableStorage, which it fetches from the
 * supplied provider on every use. Profiles are turned into ContentValues on insert and rebuilt
 * from cursor columns on read, with ProfileColumns giving both the projection and the column
 * positions. Filters take a required type and an optional component. A null component drops the
 * component test, so it matches rows of that type with any component. insertProfileList groups
 * single inserts inside one transaction.
 */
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
     * Invoked on every operation rather than cached, so each call uses whatever storage the
     * provider returns at that moment.
     */
    private final Function0<TableStorage> dbProvider;

    public ProfileStore(Function0<TableStorage> dbProvider) {
        Intrinsics.checkNotNullParameter(dbProvider, "dbProvider");
        this.dbProvider = dbProvider;
    }

    /**
     * Type is stored by enum name, so a null type throws here. A null component is left out of the
     * values entirely, so the row gets whatever the table supplies for that column.
     */
    private ContentValues toContentValues(Profile profile) {
        ContentValues values = new ContentValues();
        values.put("name", profile.getName());
        values.put("uuid", profile.getUuid());
        values.put("unique_key", profile.getUniqueKey());
        values.put("version", profile.getVersion());
        values.put("type", profile.getType().name());
        values.put("payloads", profile.getPayloads());
        if (profile.getComponent() != null) {
            values.put("component", profile.getComponent().name());
        }
        return values;
    }

    /**
     * Reads columns at the ProfileColumns positions, which line up only because getProfiles
     * projects the map's keys in that same order. Name, uuid, unique key, type and payloads must
     * be non-null or the checks throw. Type and component text must be exact enum names or valueOf
     * throws. The id column is not projected, so the rebuilt Profile does not carry the stored row
     * id.
     */
    private Profile fromCursor(Cursor cursor) {
        Object componentIndex = ProfileColumns.INSTANCE.getColumnIndexes().get("component");
        Intrinsics.checkNotNull(componentIndex);
        String componentName = cursor.getString(((Number)componentIndex).intValue());
        // A NULL component column becomes a null component rather than an error.
        Profile.Component component = componentName != null ? Profile.Component.valueOf(componentName) : null;
        Object nameIndex = ProfileColumns.INSTANCE.getColumnIndexes().get("name");
        Intrinsics.checkNotNull(nameIndex);
        String name = cursor.getString(((Number) nameIndex).intValue());
        Intrinsics.checkNotNullExpressionValue(name, "getString(...)");

        Object uuidIndex = ProfileColumns.INSTANCE.getColumnIndexes().get("uuid");
        Intrinsics.checkNotNull(uuidIndex);
        String uuid = cursor.getString(((Number) uuidIndex).intValue());
        Intrinsics.checkNotNullExpressionValue(uuid, "getString(...)");

        Object uniqueKeyIndex = ProfileColumns.INSTANCE.getColumnIndexes().get("unique_key");
        Intrinsics.checkNotNull(uniqueKeyIndex);
        String uniqueKey = cursor.getString(((Number) uniqueKeyIndex).intValue());
        Intrinsics.checkNotNullExpressionValue(uniqueKey, "getString(...)");

        Object versionIndex = ProfileColumns.INSTANCE.getColumnIndexes().get("version");
        Intrinsics.checkNotNull(versionIndex);
        int version = cursor.getInt(((Number) versionIndex).intValue());

        Object typeIndex = ProfileColumns.INSTANCE.getColumnIndexes().get("type");
        Intrinsics.checkNotNull(typeIndex);
        String typeName = cursor.getString(((Number) typeIndex).intValue());
        Intrinsics.checkNotNullExpressionValue(typeName, "getString(...)");
        Profile.Type type = Profile.Type.valueOf(typeName);

        Object payloadsIndex = ProfileColumns.INSTANCE.getColumnIndexes().get("payloads");
        Intrinsics.checkNotNull(payloadsIndex);
        String payloads = cursor.getString(((Number) payloadsIndex).intValue());
        Intrinsics.checkNotNullExpressionValue(payloads, "getString(...)");

        return new Profile(name, uuid, uniqueKey, version, type, component, payloads, 0L, 128, null);
    }


    public int countProfiles(Profile.Type type, Profile.Component component) {
        Intrinsics.checkNotNullParameter(type, "type");
        TableStorage db = getDbProvider().invoke();
        // Example: MODULAR_SDK_PROFILES with TIME_AWARENESS gives "type = ? AND component = ?"
        // with two arguments, while a null component gives "type = ? " and one argument. Type
        // matching here is exact, unlike the case-insensitive match in ProfileDaoImpl.
        String selection = "type = ? " + (component != null ? "AND component = ?" : "");
        String[] selectionArgs = component != null ? new String[]{type.name(), component.name()} : new String[]{type.name()};
        return db.count("sdk_profiles", selection, selectionArgs);
    }

    public List getProfiles(Profile.Type type, Profile.Component component) {
        Intrinsics.checkNotNullParameter(type, "type");
        TableStorage db = getDbProvider().invoke();
        String selection = "type = ? " + (component != null ? "AND component = ?" : "");
        String[] selectionArgs = component != null ? new String[]{type.name(), component.name()} : new String[]{type.name()};
        // The projection is the ProfileColumns key set, whose order sets the indexes that
        // fromCursor reads.
        Cursor cursor = db.query("sdk_profiles", (String[])ProfileColumns.INSTANCE.getColumnIndexes().keySet().toArray(new String[0]), selection, selectionArgs, null, null, null);
        // A null cursor gives an empty list instead of an error.
        if (cursor != null) {
            Closeable closeable = cursor;
            List profiles;
            try {
                Cursor c = (Cursor)closeable;
                profiles = new ArrayList();
                // The loop also stops if the cursor has been closed.
                while (!c.isClosed() && c.moveToNext()) {
                    profiles.add(this.fromCursor(c));
                }
            } catch (Throwable e) {
                // On any failure the cursor is closed, with any close error attached as
                // suppressed, and the original throwable is rethrown.
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(closeable, e);
                }
            }

            // On the normal path the cursor is closed before the collected list is returned.
            CloseableKt.closeFinally(closeable, null);
            return profiles;
        } else {
            return CollectionsKt.emptyList();
        }
    }

    public Function0<TableStorage> getDbProvider() {
        return this.dbProvider;
    }

    public long insertProfile(Profile profile) {
        Intrinsics.checkNotNullParameter(profile, "profile");
        TableStorage db = getDbProvider().invoke();
        // Returns whatever TableStorage.insert reports for the new row.
        return db.insert("sdk_profiles", null, toContentValues(profile));
    }

    public List insertProfileList(List profiles) {
        Intrinsics.checkNotNullParameter(profiles, "profiles");

        TableStorage db = getDbProvider().invoke();
        db.beginTransaction();

        List ids;
        try {
            // Sized to the input list; ids are appended in input order.
            ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(profiles, 10));
            for (Profile profile : (Iterable<Profile>) profiles) {
                ids.add(this.insertProfile(profile));
            }
            // Reached only if every insert returned normally. endTransaction in the finally block
            // always runs, whether or not success was marked.
            getDbProvider().invoke().setTransactionSuccessful();
        } finally {
            getDbProvider().invoke().endTransaction();
        }

        return ids;
    }
}
