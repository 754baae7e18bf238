package com.lanrilor.gateway.clients.integrated_auth_handlers;

import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import app.util.Logger2;

/**
 * Handler for enrollment credentials.
 * Attempts to authenticate using the user's enrollment credentials
 * before passing the request on to the next handler.
 */
public class EnrollmentCredentialHandler extends LandeRelHandler {

    @Override
    public void handleRequest(WebView view, HttpAuthHandler handler, String host, String realm, String url) {

        boolean useEnrolledCreds = false;

        // Hosts that are not integrated-auth hosts skip straight to the next handler.
        if (helper.isHostLandeRelEnabled(host)) {
            String host_user = helper.getLandeRelCache(host);
            String sdk_user = helper.getFullUsername();
            String enroll_user = helper.getUsernameWithoutDomain();
            char[] enrollPw = helper.getPasswordChars();


            if (!TextUtils.isEmpty(sdk_user)) {
                // Check if username & password exist already in HttpAuthHandler storage
                if (handler.useHttpAuthUsernamePassword()) {
                    Logger2.debug("EnrolCredHandler", "IA Reusing cached credentials for NTLM");
                    // With no user saved for this host, the SDK user is tried and then saved, so
                    // later challenges reuse it.
                    if (TextUtils.isEmpty(host_user)) {
                        handler.proceed(sdk_user, new String(enrollPw));
                        helper.addLandeRelCache(host, sdk_user);
                        return;
                    }
                    // A user saved for the host takes priority over the SDK user; the enrollment
                    // password is used either way.
                    handler.proceed(host_user, new String(enrollPw));
                    return;
                }
            }

            // The user stored for the host contains a domain; retry with the enrollment user name
            if (!TextUtils.isEmpty(host_user) && host_user.contains("\\")) {
                useEnrolledCreds = true;
            }

            // Only a saved user containing a backslash leads to a retry with the enrollment user
            // name, which then replaces the saved user. Every other case goes to the next handler.
            if (useEnrolledCreds && !TextUtils.isEmpty(enroll_user)) {
                Logger2.debug("EnrolCredHandler", "using enrollment credentials for authentication without domain as domain credentials failed");
                handler.proceed(enroll_user, new String(enrollPw));
                helper.addLandeRelCache(host, enroll_user);
                return;
            }
        }
        nextHandler.handleRequest(view, handler, host, realm, url);
    }
}
