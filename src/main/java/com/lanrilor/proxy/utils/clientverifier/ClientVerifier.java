package com.lanrilor.proxy.utils.clientverifier;

import java.net.SocketAddress;

/**
 * Tells whether a client connecting to the local proxy may use it.
 */
public interface ClientVerifier {

    boolean isClientValid(SocketAddress socketAddress);
}
