package com.lanrilor.sdk.context;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.util.Logger2;

/**
 * SharedPreferences kept in a table of the SDK's preferences provider
 * (com.lanrilor.storage.PreferencesProvider). Edits are laid over the stored rows at once
 * ({@link OverlayMap}) and reach the provider in one batch when the editor commits.
 * Table 1 is the SDK settings table, 2 the app settings table (rows per category), 3 the credential table.
 */
abstract class BaseSharedPreferences implements SharedPreferences {
    private static final String[] TABLES = {"sdkSettingsTable", "appSettingsTable", "credentialTable"};

    protected final Context context;
    protected final String key;
    protected final Uri uri;
    protected final String[] projection = {"settingsKey", "settingsValue"};
    private final OverlayMap overlay = new OverlayMap();
    private final Set<OnSharedPreferenceChangeListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<>());

    BaseSharedPreferences(int table, Context context, String key) {
        this.context = context;
        this.key = key;
        this.uri = Uri.parse("content://" + authority(context) + "/" + TABLES[table - 1]);
    }

    /** The authority the manifest gives the preferences provider. */
    private static String authority(Context context) {
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                if ("com.lanrilor.storage.PreferencesProvider".equals(provider.name)) {
                    return provider.authority;
                }
            }
        } catch (Exception e) {
            Logger2.warning("BaseSharedPreferences", "preferences provider not found");
        }
        return context.getPackageName();
    }

    protected abstract Cursor queryRows();

    protected abstract int deleteRows();

    protected abstract ContentProviderOperation.Builder buildInsertOperation(String entryKey, String value);

    protected abstract ContentProviderOperation.Builder buildDeleteOperation(String entryKey);

    private String read(String entryKey) {
        synchronized (overlay) {
            if (overlay.hasKey(entryKey)) {
                return overlay.getValue(entryKey);
            }
        }
        return readStored().get(entryKey);
    }

    private Map<String, String> readStored() {
        Map<String, String> rows = new LinkedHashMap<>();
        try (Cursor cursor = queryRows()) {
            while (cursor != null && cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return rows;
    }

    /** Lays the editor's changes over the stored values until they are written. */
    void mergeChanges(Set<PreferenceChange> changes, boolean clear) {
        synchronized (overlay) {
            overlay.merge(changes, clear);
        }
    }

    /** Writes the changes to the provider; the overlay lets go of them either way. */
    boolean applyChanges(LinkedHashSet<PreferenceChange> changes, boolean clear) {
        boolean written = false;
        try {
            if (clear) {
                deleteRows();
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (PreferenceChange change : changes) {
                operations.add(change.type == 1
                        ? buildInsertOperation(change.key, change.value).build()
                        : buildDeleteOperation(change.key).build());
            }
            if (!operations.isEmpty()) {
                context.getContentResolver().applyBatch(uri.getAuthority(), operations);
            }
            written = true;
        } catch (Exception e) {
            Logger2.error("BaseSharedPreferences", "applyChanges failed", e);
        }
        synchronized (overlay) {
            overlay.revert(changes, clear);
        }
        if (written) {
            for (OnSharedPreferenceChangeListener listener : new ArrayList<>(listeners)) {
                for (PreferenceChange change : changes) {
                    listener.onSharedPreferenceChanged(this, change.key);
                }
            }
        }
        return written;
    }

    /** Drops the values held in memory and the listeners; the stored rows stay. */
    public void close() {
        synchronized (overlay) {
            overlay.reset();
        }
        listeners.clear();
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, String> stored = readStored();
        synchronized (overlay) {
            return overlay.applyTo(stored);
        }
    }

    @Override
    public String getString(String entryKey, String defValue) {
        String value = read(entryKey);
        return value != null ? value : defValue;
    }

    @Override
    public Set<String> getStringSet(String entryKey, Set<String> defValues) {
        String value = read(entryKey);
        if (value == null) {
            return defValues;
        }
        try {
            JSONArray array = new JSONArray(value);
            Set<String> set = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
            return set;
        } catch (Exception e) {
            return defValues;
        }
    }

    @Override
    public int getInt(String entryKey, int defValue) {
        String value = read(entryKey);
        try {
            return value != null ? Integer.parseInt(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public long getLong(String entryKey, long defValue) {
        String value = read(entryKey);
        try {
            return value != null ? Long.parseLong(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public float getFloat(String entryKey, float defValue) {
        String value = read(entryKey);
        try {
            return value != null ? Float.parseFloat(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public boolean getBoolean(String entryKey, boolean defValue) {
        String value = read(entryKey);
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    @Override
    public boolean contains(String entryKey) {
        return read(entryKey) != null;
    }

    @Override
    public Editor edit() {
        return new PreferenceEditor(this);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }
}
