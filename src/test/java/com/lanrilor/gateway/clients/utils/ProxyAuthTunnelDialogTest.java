package com.lanrilor.gateway.clients.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanrilor.login.ProxyLoginPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import res.ViewIds;

/**
 * A tunnel proxy asking for credentials opens the sign-in dialog on the login screen's presenter.
 * (AWBaseGatewayStatusListener, which forwards the request, stops at TaskExecutor's hidden class name;
 * signing in hands the typed credentials to TunnelManager.getInstance(SDKContextHolder.getInstance()...),
 * which stops at SDKStateManager's.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyAuthTunnelDialogTest {

    @Test
    public void proxyCredentialRequestOpensTheSignInDialogForThatProxy() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ProxyLoginPresenter(activity).onCredentialsReceived("user", "proxy.corp.example", 8080);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProxyAuthTunnelDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Sign in to proxy proxy.corp.example", ((TextView) dialog.findViewById(ViewIds.titleText)).getText().toString());
        assertEquals("", ((EditText) dialog.findViewById(ViewIds.passwordInput)).getText().toString());
    }
}
