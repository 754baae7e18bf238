package app.nordelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceCacheTest {

    @Test
    public void removalHidesStoredValueUntilCommitted() {
        PreferenceCache cache = new PreferenceCache();
        Map<String, String> stored = new HashMap<>();
        stored.put("a", "1");
        stored.put("b", "2");
        StorageOperation.RemoveOperation remove = new StorageOperation.RemoveOperation("a");
        cache.applyOperations(Collections.singleton(remove));

        assertFalse(cache.containsKey("a"));
        assertTrue(cache.hasKey("a"));
        assertEquals(Collections.singletonMap("b", "2"), cache.mergeWith(stored));

        cache.commitOperations(Collections.singleton(remove));
        assertFalse(cache.hasKey("a"));
    }

    @Test
    public void clearHidesStoredValuesButKeepsLaterPuts() {
        PreferenceCache cache = new PreferenceCache();
        cache.applyOperations(Collections.singleton(StorageOperation.ClearOperation.INSTANCE));
        cache.applyOperations(Collections.singleton(new StorageOperation.PutOperation("c", "3")));

        assertEquals(Collections.singletonMap("c", "3"), cache.mergeWith(Collections.singletonMap("a", "1")));
        assertTrue(cache.hasKey("a"));
    }
}
