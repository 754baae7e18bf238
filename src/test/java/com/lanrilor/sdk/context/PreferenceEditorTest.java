package com.lanrilor.sdk.context;

import static org.junit.Assert.assertNull;

import android.content.ContentProviderOperation;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceEditorTest {

    /** No stored rows; a write leaves the applied changes laid over them. */
    private static BaseSharedPreferences store() {
        return new BaseSharedPreferences(1, RuntimeEnvironment.getApplication(), null) {
            @Override
            protected Cursor queryRows() {
                return null;
            }

            @Override
            protected int deleteRows() {
                return 0;
            }

            @Override
            protected ContentProviderOperation.Builder buildInsertOperation(String entryKey, String value) {
                return null;
            }

            @Override
            protected ContentProviderOperation.Builder buildDeleteOperation(String entryKey) {
                return null;
            }

            @Override
            boolean applyChanges(LinkedHashSet<PreferenceChange> changes, boolean clear) {
                return true;
            }
        };
    }

    @Test
    public void theLastEditOfAKeyWins() {
        SharedPreferences prefs = store();
        prefs.edit().remove("k").putString("k", "v").remove("k").apply();

        assertNull(prefs.getString("k", null));
    }
}
