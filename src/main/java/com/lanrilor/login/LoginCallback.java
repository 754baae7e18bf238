package com.lanrilor.login;

/***
 * Callbacks interface for communication between the Login and calling Activities.
 */
public interface LoginCallback extends ActivityHost, ProxyStatusListener {

    void onLoginSuccess();

    void onStatusChanged(int status);

    void onCredentialsReceived(String username, String password, int credentialType);
}
