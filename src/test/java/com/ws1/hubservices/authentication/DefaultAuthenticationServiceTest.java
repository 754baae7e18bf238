package com.ws1.hubservices.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.hubclient.HubServiceClient;
import com.ws1.hubservices.Client;
import com.ws1.hubservices.LocalHub;
import com.ws1.hubservices.model.Credentials;
import com.ws1.hubservices.model.DeviceType;
import com.ws1.hubservices.model.HubServiceToken;
import com.ws1.hubservices.uem.EnrollmentInfo;
import com.ws1.hubservices.uem.OTARequestMessage;

import java.nio.charset.StandardCharsets;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultAuthenticationServiceTest {

    private static final String TOKENS =
            "{\"access_token\":\"new-access\",\"refresh_token\":\"new-refresh\",\"token_type\":\"Bearer\",\"expires_in\":3600}";

    private final LocalHub hub = new LocalHub();
    private final HubServiceClient client = new HubServiceClient(hub);
    private final LocalHub.MemoryTokens tokens = new LocalHub.MemoryTokens();
    private final DefaultAuthenticationService service = new DefaultAuthenticationService(tokens);

    private static Credentials otaToken(String value) {
        return new Credentials.TokenCredentials() {
            @Override public byte[] getToken() { return value.getBytes(StandardCharsets.UTF_8); }
        };
    }

    private void authenticate(Credentials credentials) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> service.authenticateClient(credentials, null, continuation));
    }

    @Before
    public void connect() {
        // As HubServicesAdmin joins them: the service reaches the hub through the admin's client.
        service.setClientDelegate$AWFramework_release(() -> client);
        LocalHub.connect(client);
    }

    @Test
    public void theOneTimeTokenBuysTokensThatConnectTheClient() throws Exception {
        assertEquals(Client.State.UNAUTHORIZED, client.getState());
        long before = System.currentTimeMillis();
        hub.answer(200, TOKENS);

        authenticate(otaToken("ota-123"));

        LocalHub.Sent sent = hub.sent.get(0);
        assertEquals("POST", sent.method);
        assertEquals("catalog-portal/services/api/authTokens", sent.path);
        assertEquals("{\"token\":\"ota-123\",\"deviceUdid\":\"udid-1\",\"deviceType\":\"android\"}", sent.body);
        assertEquals("new-access", tokens.token.getAccessToken());
        // expires_in is seconds from now, stored as an absolute time in milliseconds
        assertTrue(tokens.token.getExpiration() >= before + 3_600_000L);
        assertTrue(service.verifyToken());
        assertEquals(Client.State.CONNECTED, client.getState());
    }

    @Test
    public void anInvalidatedTokenIsRefreshedWithItsRefreshToken() throws Exception {
        hub.answer(200, TOKENS.replace("new-", "first-")).answer(200, TOKENS);
        authenticate(otaToken("ota-123"));
        // what the client does on a 401: its token provider invalidates the stored token
        service.invalidateToken();

        authenticate(otaToken("ota-123"));

        LocalHub.Sent refresh = hub.sent.get(1);
        assertEquals("GET", refresh.method);
        assertTrue(refresh.headers.contains(new Pair<>("Authorization", "Bearer first-refresh")));
        assertEquals("new-access", tokens.token.getAccessToken());
        assertTrue(service.verifyToken());
    }

    @Test
    public void aRefusedTokenClearsTheStoreAndOtherFailuresKeepIt() throws Exception {
        hub.answer(401, null);
        tokens.token = new HubServiceToken("old-access", "", 0L, "Bearer", null, null);
        authenticate(otaToken("ota-123"));
        assertNull(tokens.token);
        assertEquals(Client.State.UNAUTHORIZED, client.getState());

        // A server error falls back to the stored token; an empty one-time token sends nothing.
        HubServiceToken stored = new HubServiceToken("old-access", "", 0L, "Bearer", null, null);
        tokens.token = stored;
        hub.answer(503, null);
        authenticate(otaToken("ota-123"));
        assertEquals(stored, tokens.token);

        authenticate(otaToken(""));
        assertEquals(2, hub.sent.size());
        assertNull(tokens.token);
    }

    @Test
    public void invalidatingExpiresTheTokenButKeepsItsRefreshToken() {
        tokens.token = new HubServiceToken("a", "r", System.currentTimeMillis() + 60_000L, "Bearer", null, null);
        service.invalidateToken();
        assertEquals(0L, tokens.token.getExpiration());
        assertEquals("r", tokens.token.getRefreshToken());
        assertTrue(!service.verifyToken());
    }

    @Test
    public void aConsoleAnswerThatIsNotJsonGivesNoOneTimeToken() {
        OTARequestMessage request = new OTARequestMessage(new EnrollmentInfo(
                "https://localhost", "group", "udid-1", DeviceType.ANDROID, "com.lanrilor.browser", () -> new byte[0]));
        request.onResponse("<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        assertNull(request.getResponse());
    }
}
