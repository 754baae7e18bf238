/*
 * Gets the SessionManager for a context once and forwards logout to it; the constructor and logout
 * both fail on a null context through Kotlin null checks.
 */
package com.lanrilor.login;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import app.session.SessionManager;

public final class SdkSessionHolder {

    private final SessionManager sessionDelegate;

    public SdkSessionHolder(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SessionManager sessionManager = SessionManager.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(sessionManager, "getsSdkSessionDelegate(...)");
        this.sessionDelegate = sessionManager;
    }

    public final void logout(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.sessionDelegate.logout(context);
    }
}
