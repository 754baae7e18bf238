package com.ws1.wha.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import app.hubclient.HubServiceClient;
import com.google.gson.Gson;
import com.ws1.hubservices.LocalHub;
import com.ws1.hubservices.model.Credentials;
import com.ws1.hubservices.model.HubServiceToken;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class VIDMAuthenticationServiceTest {

    private final HubServiceClient client = new HubServiceClient(new LocalHub());
    private final LocalHub.MemoryTokens tokens = new LocalHub.MemoryTokens();
    private final VIDMAuthenticationService service = new VIDMAuthenticationService(tokens);
    private final List<String> events = new ArrayList<>();

    private final IAuthenticationStatusReceiver receiver = new IAuthenticationStatusReceiver() {
        @Override public void onSuccess(HubServiceToken authToken) { events.add("success " + authToken.getAccessToken()); }
        @Override public void onError(String errorMessage) { events.add("error " + errorMessage); }
    };

    private final IPageLoadingHandler page = new IPageLoadingHandler() {
        @Override public void showLoading() { events.add("loading"); }
        @Override public void hideLoading() { events.add("loaded"); }
        @Override public void onSuccess() { events.add("page done"); }
        @Override public void onFailure() { events.add("page failed"); }
    };

    private void authenticate(Credentials credentials) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> service.authenticateClient(credentials, receiver, continuation));
    }

    @Before
    public void connect() {
        service.setClientDelegate$AWFramework_release(() -> client);
        LocalHub.connect(client);
    }

    @Test
    public void signInFailuresReachTheCallerAndThePage() throws Exception {
        // No identity and credentials that cannot open the sign-in page
        authenticate(new Credentials.TokenCredentials() {
            @Override public byte[] getToken() { return new byte[0]; }
        });
        assertEquals(List.of("error Invalid Credential are used"), events);
        assertFalse(service.isAuthenticationInProgress());

        // The sign-in screen closing without a code resets the pending authorisation
        events.clear();
        service.performPostLoginAuthorization(null, "activation", new WeakReference<>(page));
        assertEquals(List.of("page failed"), events);
    }

    @Test
    public void theSignInPageHandsOnTheActivationCodeAndTheTermsOfUse() {
        List<String> codes = new ArrayList<>();
        VMAccessWebViewClient pageClient = new VMAccessWebViewClient(
                (code, activationCode) -> codes.add(code + "/" + activationCode),
                page, view -> { }, () -> events.add("refresh"), () -> events.add("invalid"));
        WebView view = new WebView(RuntimeEnvironment.getApplication());

        String terms = "https://localhost/SAAS/horizon/angular/app/termsofuse?x=1";
        assertTrue(pageClient.shouldOverrideUrlLoading(view, terms));
        assertEquals(terms, Shadows.shadowOf(view).getLastLoadedUrl());
        assertEquals(terms, Shadows.shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));

        assertTrue(pageClient.shouldOverrideUrlLoading(view, "https://localhost/activate?code=c1&activation_code=a1"));
        assertEquals(List.of("c1/a1"), codes);
    }

    @Test
    public void theRefreshTokenGoesOutFormEncoded() {
        VIDMRefreshAuthenticationTokenMessage refresh = new VIDMRefreshAuthenticationTokenMessage(
                "client", "secret", "a+b/c=&d", new VIDMRequestBuildHelper(), new Gson());
        assertEquals("grant_type=refresh_token&refresh_token=a%2Bb%2Fc%3D%26d",
                new String(refresh.body().readAllBytes(), StandardCharsets.UTF_8));
    }
}
