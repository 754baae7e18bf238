package feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.extensions.RemoteFeatureExtension;
import app.policies.FeatureNotificationPolicy;
import app.providers.ChannelStateProvider;
import app.state2.SyncState;

import com.lanrilor.feature.FeatureChannel;
import com.lanrilor.feature.StateValue;
import com.ws1.fm.sources.RemoteSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureRegistryTest {

    /** The local enablement store a host passes to initializeFeatureModule. */
    private static final class MapStore implements FeatureStateStore {
        final Map<String, Boolean> values = new HashMap<>();

        @Override
        public void set(String featureId, boolean enabled) {
            values.put(featureId, enabled);
        }

        @Override
        public boolean get(String featureId, boolean defaultValue) {
            return values.getOrDefault(featureId, defaultValue);
        }

        @Override
        public boolean contains(String featureId) {
            return values.containsKey(featureId);
        }
    }

    /** A config source that is active and holds the given rules payload. */
    private static SyncState rules(String payload) {
        return new SyncState() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public Deferred<?> getStatus() {
                return CompletableDeferredKt.CompletableDeferred(payload);
            }
        };
    }

    private static Feature feature(String id, FeatureChannel channel, boolean allowLocal, List<String> changes) {
        return new Feature(id, id, channel, new State(StateValue.ENABLED, new HashMap<>(), 0),
                (featureId, value) -> { changes.add(featureId + "=" + value); return kotlin.Unit.INSTANCE; },
                allowLocal, null);
    }

    @Test
    public void stateComesFromChannelThenRemoteRulesThenLocalChoice() throws Exception {
        List<String> changes = new CopyOnWriteArrayList<>();
        MapStore store = new MapStore();
        FeatureRegistry registry = new FeatureRegistry(store, new ChannelStateProvider(FeatureChannel.GA));
        registry.registerFeature(feature("tabs", FeatureChannel.GA, true, changes));
        registry.registerFeature(feature("preview", FeatureChannel.Beta, true, changes));
        new FipsFeatureRegistrar().register(registry);

        assertTrue(registry.isFeatureEnabled("tabs"));
        assertTrue(registry.isFeatureEnabled(FipsFeatureRegistrar.FEATURE_X86_FIPS));
        assertEquals(StateValue.UNAVAILABLE, registry.getState("preview").getValue());
        assertEquals(StateValue.UNAVAILABLE, registry.getState("unknown").getValue());
        assertFalse(registry.setLocalEnablement("preview", true));
        assertFalse(registry.setLocalEnablement(FipsFeatureRegistrar.FEATURE_X86_FIPS, false));
        assertFalse(store.contains(FipsFeatureRegistrar.FEATURE_X86_FIPS));

        // The remote rules payload turns "tabs" off; the registry refreshes and tells the feature.
        registry.setExtension(new RemoteFeatureExtension(
                new RemoteSource(new app.state2.RemoteConfigFetcher(), rules("{\"tabs\": {\"state\": \"DISABLED\"}}")),
                FeatureNotificationPolicy.INSTANCE));
        registry.initialize();
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5);
        while (!changes.contains("tabs=DISABLED") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(changes.contains("tabs=DISABLED"));
        assertFalse(registry.isFeatureEnabled("tabs"));

        // A local choice, where the feature allows one, has the last word.
        assertTrue(registry.setLocalEnablement("tabs", true));
        assertTrue(registry.isFeatureEnabled("tabs"));
        assertEquals(Boolean.TRUE, store.values.get("tabs"));
    }
}
