package com.bradaria.websdk.appauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsService;

import com.bradaria.websdk.appauth.data.OAuthData;
import com.bradaria.websdk.appauth.data.OAuthDataStorage;
import com.bradaria.websdk.appauth.handlers.WebSdkAuthenticationHandler;
import com.bradaria.websdk.appauth.handlers.defaults.CctAuthorizationHandler;
import com.bradaria.websdk.appauth.handlers.defaults.DefaultRegistrationHandler;
import com.bradaria.websdk.appauth.handlers.defaults.DefaultTokenRequestHandler;
import com.bradaria.websdk.appauth.helper.AuthStateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.Dispatchers;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.connectivity.ConnectionBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web SDK's sign-in: dynamic registration, the authorization page in a custom tab, then the
 * code exchange, against a sign-in server stand-in on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthSignInFlowTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private AuthStateManager manager;
    private Field instance;
    private Object before;

    @Before
    public void setUp() throws Exception {
        // the flow's state manager is one per process: this test starts from none and puts it back
        instance = AuthStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        before = instance.get(null);
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        instance.set(null, before);
    }

    private void answer(String path, int code, String json) {
        server.createContext(path, exchange -> {
            requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
    }

    private static Activity signInActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature("00")};
        // no browser here offers a custom-tabs service to warm up
        shadowOf(activity.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        return activity;
    }

    private static OAuthDataStorage memoryStorage() {
        return new OAuthDataStorage() {
            private String stored = "";
            @Override public String getAuthState() { return stored; }
            @Override public void saveState(String json) { stored = json; }
            @Override public void removeState() { stored = ""; }
        };
    }

    private WebSdkAuthenticationHandler handler(Activity activity, OAuthDataStorage storage,
            DefaultTokenRequestHandler tokens) {
        String base = "http://localhost:" + server.getAddress().getPort();
        OAuthData data = new OAuthData(Uri.parse("com.lanrilor.browser:/oauth"), null, Uri.parse(base + "/token"),
                Uri.parse(base + "/authorize"), Uri.parse(base + "/register"), Uri.parse(base + "/logout"), null, "openid");
        // the SDK is given its connection builder; plain http is only for the localhost stand-in
        ConnectionBuilder connections = uri -> (HttpURLConnection) new URL(uri.toString()).openConnection();
        return new WebSdkAuthenticationHandler(storage, data, new DefaultRegistrationHandler(),
                new CctAuthorizationHandler(AnyBrowserMatcher.INSTANCE, connections, activity, new Intent("done"),
                        new Intent("cancelled"), Color.BLUE, false, Dispatchers.getUnconfined()),
                tokens);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void registersSignsInAndExchangesTheCodeForATokenWithTheSignInServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        answer("/register", 201, "{\"client_id\":\"browser-client\"}");
        answer("/token", 200, "{\"access_token\":\"at-1\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
        server.start();

        Activity activity = signInActivity();
        OAuthDataStorage storage = memoryStorage();
        manager = AuthStateManager.getInstance(storage);
        List<TokenResponse> tokens = new ArrayList<>();
        WebSdkAuthenticationHandler handler = handler(activity, storage,
                new DefaultTokenRequestHandler((response, ex) -> tokens.add(response)));

        handler.performAuthentication();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent authorize = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorizationManagementActivity.class.getName(), authorize.getComponent().getClassName());
        assertEquals("browser-client", manager.getCurrent().getLastRegistrationResponse().clientId);

        // the sign-in page redirects back with a code
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(
                authorize.getStringExtra("authRequest"));
        assertEquals("browser-client", request.clientId);
        AuthorizationResponse response = new AuthorizationResponse.Builder(request)
                .setAuthorizationCode("code-7").setState(request.state).build();
        handler.startTokenFlow(response.toIntent());
        await(() -> !tokens.isEmpty());

        assertNotNull(tokens.get(0));
        assertEquals("at-1", tokens.get(0).accessToken);
        assertTrue(requests.get(1), requests.get(1).startsWith("/token ") && requests.get(1).contains("code=code-7"));
    }

    @Test
    public void signInOpensTheSignInPageAgainAfterDispose() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        answer("/register", 201, "{\"client_id\":\"browser-client\"}");
        server.start();

        Activity activity = signInActivity();
        WebSdkAuthenticationHandler handler = handler(activity, memoryStorage(),
                new DefaultTokenRequestHandler((response, ex) -> { }));

        handler.performAuthentication();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(activity).getNextStartedActivity();
        handler.dispose();
        handler.performAuthentication();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AuthorizationManagementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
