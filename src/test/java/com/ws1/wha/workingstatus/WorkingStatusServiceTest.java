package com.ws1.wha.workingstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.hubclient.HubServiceClient;
import com.ws1.hubservices.Client;
import com.ws1.hubservices.LocalHub;
import com.ws1.hubservices.model.HubServiceToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkingStatusServiceTest {

    private final LocalHub hub = new LocalHub();
    private final HubServiceClient client = new HubServiceClient(hub);
    private final MemoryCache cache = new MemoryCache();
    private final WorkingStatusService service = new WorkingStatusService(cache);

    private static final class MemoryCache implements StatusCache {
        WorkingStatusResponse entry;
        int writes;
        @Override public void clear() { entry = null; }
        @Override public WorkingStatusResponse get() { return entry; }
        @Override public void persist(WorkingStatusResponse r) { entry = r; writes++; }
    }

    @Before
    public void connect() {
        service.setClientDelegate$AWFramework_release(() -> client);
        LocalHub.connect(client);
        HubServiceToken token = new HubServiceToken("a", "r", System.currentTimeMillis() + 60_000L, "Bearer", null, null);
        client.setTokenProvider(new Client.TokenProvider() {
            @Override public HubServiceToken get() { return token; }
            @Override public void invalidate() { }
        });
    }

    @Test
    public void theStatusIsFetchedAndKeptForTheServersMaxAge() {
        long before = System.currentTimeMillis();
        hub.answer(200, "{\"status\":\"WORKING\",\"processing\":true}", "Cache-Control", "private, max-age=300");

        WorkingStatusResponse status = service.getWorkingStatus(false);

        assertEquals("GET", hub.sent.get(0).method);
        assertEquals("/ws1workflows/api/v1/users/current/working-status?refreshCache=false", hub.sent.get(0).path);
        assertEquals(Status.WORKING, status.getStatus());
        assertTrue(status.getProcessing());
        assertTrue(status.getExpiration() >= before + 300_000L);
        assertEquals(status, cache.entry);

        // still valid: answered from the cache without a request
        assertEquals(status, service.getWorkingStatus(false));
        assertEquals(1, hub.sent.size());
    }

    @Test
    public void notModifiedRenewsTheCachedStatusAndFailuresKeepIt() {
        WorkingStatusResponse cached = new WorkingStatusResponse(Status.NOT_WORKING, false, System.currentTimeMillis() + 60_000L);
        cache.entry = cached;

        // a forced fetch asks the server even while the entry is valid
        hub.answer(304, null, "cache-control", "max-age=600");
        WorkingStatusResponse renewed = service.getWorkingStatus(true);
        assertTrue(hub.sent.get(0).path.endsWith("refreshCache=true"));
        assertEquals(Status.NOT_WORKING, renewed.getStatus());
        assertTrue(renewed.getExpiration() > cached.getExpiration());

        // an UNKNOWN answer, a server error and a malformed body leave the cache as it was
        hub.answer(200, "{\"status\":\"UNKNOWN\"}").answer(503, null).answer(200, "not json");
        for (int i = 0; i < 3; i++) {
            assertEquals(renewed, service.getWorkingStatus(true));
        }
        assertEquals(1, cache.writes);
    }

    @Test
    public void anOkAnswerWithoutAKnownStatusKeepsTheCachedStatus() {
        WorkingStatusResponse cached = new WorkingStatusResponse(Status.NOT_WORKING, false, 0L);
        cache.entry = cached;

        // a body without a status, and one whose status the app does not know
        hub.answer(200, "{\"processing\":true}").answer(200, "{\"status\":\"ON_BREAK\"}");
        assertEquals(cached, service.getWorkingStatus(false));
        assertEquals(cached, service.getWorkingStatus(false));
        assertEquals(2, hub.sent.size());
        assertEquals(0, cache.writes);
    }

    @Test
    public void withoutACacheEntryOrAnAnswerTheStatusIsUnknown() {
        client.disconnect();
        WorkingStatusResponse status = service.getWorkingStatus(false);
        assertEquals(Status.UNKNOWN, status.getStatus());
        assertEquals(0, hub.sent.size());
        assertNull(cache.entry);
    }
}
