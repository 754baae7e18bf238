/*
 * Declares accessors that hand out the SDK's token controller, token manager, session, launch
 * intent, escrow key manager and token status from one place.
 */
package auth.core;

import android.content.Intent;

import app.secure.TokenController;

public interface SdkComponents {

    TokenController getStatusSource();

    app.secure.TokenManager getHelper();

    SdkSession getSession();

    Intent getLaunchIntent();

    com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager getSettings();

    TokenManager getTokenManager();

    TokenStatus getTokenStatus();
}
