package com.lanrilor.login;

/**
 * Callbacks interface for communication between the Login and the calling class
 */
public interface ProxyStatusListener {

    void proxyStatusUpdated(int status);

}
