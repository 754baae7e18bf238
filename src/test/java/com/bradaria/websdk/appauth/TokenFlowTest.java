package com.bradaria.websdk.appauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import com.bradaria.websdk.appauth.data.OAuthDataStorage;
import com.bradaria.websdk.appauth.handlers.defaults.DefaultTokenRequestHandler;
import com.bradaria.websdk.appauth.helper.AuthStateManager;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenFlowTest {

    @Test
    public void deniedRedirectIsRecordedInTheStoredAuthState() {
        Context context = RuntimeEnvironment.getApplication();
        // the app itself handles http VIEW intents; AppAuth's browser lookup reads its signatures
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("00")};
        StringBuilder stored = new StringBuilder();
        AuthStateManager manager = AuthStateManager.getInstance(new OAuthDataStorage() {
            @Override public String getAuthState() { return stored.toString(); }
            @Override public void saveState(String json) { stored.setLength(0); stored.append(json); }
            @Override public void removeState() { stored.setLength(0); }
        });

        new DefaultTokenRequestHandler((response, ex) -> { }).startTokenFlow(
                AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.toIntent(),
                new AuthorizationService(context), manager);

        assertEquals(AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED,
                manager.getCurrent().getAuthorizationException());
        assertTrue(stored.toString().contains("access_denied"));
    }
}
