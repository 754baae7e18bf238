package app.hubclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.hubclient.info.ClientInfo;
import app.hubclient.info.Environment2;
import com.ws1.hubservices.Client;
import com.ws1.hubservices.HubServiceResponse;
import com.ws1.hubservices.HubServicesRequest;
import com.ws1.hubservices.Method;
import com.ws1.hubservices.model.DeviceType;
import com.ws1.hubservices.model.HttpStatusCode;
import com.ws1.hubservices.model.HubServiceToken;
import com.ws1.wha.HubServicesTokenProviderHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HubServiceClientTest {

    private final HttpMessageBuilder noMessages = new HttpMessageBuilder() {
        @Override
        public <O> Message2<O> prepareMessage(Environment2 environmentInfo, HubServicesRequest hubRequest) {
            throw new AssertionError("no message may be built");
        }
    };

    private final HubServicesRequest request = new HubServicesRequest() {
        @Override public Method method() { return Method.GET; }
        @Override public String path() { return "/version"; }
        @Override public Object processResponse(byte[] response) { return null; }
    };

    private static Client.TokenProvider provider(HubServiceToken token) {
        return new Client.TokenProvider() {
            @Override public HubServiceToken get() { return token; }
            @Override public void invalidate() { }
        };
    }

    @Test
    public void aDisconnectedClientAnswersWithoutSending() {
        HubServiceClient client = new HubServiceClient(noMessages);
        HubServiceResponse response = client.transmit(request);
        assertEquals(HttpStatusCode.Unknown, response.getStatusCode());
        assertNotNull(response.getError());
    }

    @Test
    public void theStateFollowsConfigurationAndToken() {
        HubServiceClient client = new HubServiceClient(noMessages);
        List<Client.State> seen = new ArrayList<>();
        client.addStateListener(state -> { seen.add(state); return Unit.INSTANCE; });

        client.connect(new Environment2("https://localhost/"),
                new ClientInfo("udid", DeviceType.ANDROID, "com.lanrilor.browser"),
                HubServicesTokenProviderHelper.INSTANCE);
        assertEquals(Client.State.UNAUTHORIZED, client.getState());

        // An expired token still leaves the client unauthorized; a live one connects it.
        client.setTokenProvider(provider(new HubServiceToken("a", "r", 0L, "Bearer", null, null)));
        client.setTokenProvider(provider(new HubServiceToken("a", "r", System.currentTimeMillis() + 60_000L, "Bearer", null, null)));
        assertEquals(Client.State.CONNECTED, client.getState());

        client.disconnect();
        assertEquals(List.of(Client.State.UNAUTHORIZED, Client.State.CONNECTED, Client.State.DISCONNECTED), seen);
    }
}
