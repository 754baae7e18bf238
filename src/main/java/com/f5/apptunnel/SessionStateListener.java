package com.f5.apptunnel;

/**
 * Told when a tunnel session expires.
 */
public interface SessionStateListener {

    void onSessionExpired(String session);
}
