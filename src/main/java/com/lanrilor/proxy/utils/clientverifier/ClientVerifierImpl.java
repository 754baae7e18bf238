/*
 * Accepts a connecting client only when the native verifier confirms that the remote port belongs
 * to this process's uid, checking the given /proc/net/tcp and tcp6 paths.
 */
package com.lanrilor.proxy.utils.clientverifier;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class ClientVerifierImpl implements ClientVerifier {


    /**
     * Shared by all instances; loading RemotePortUidVerifier also loads its native library.
     */
    private static RemotePortUidVerifier verifier = new RemotePortUidVerifier();
    @Override
    public boolean isClientValid(SocketAddress socketAddress) {

        long time0 = System.currentTimeMillis();

        // The address must be an InetSocketAddress; any other SocketAddress type throws
        // ClassCastException here.
        int port = ((InetSocketAddress) socketAddress).getPort();
        boolean valid = verifier.verifyRemotePortUid(port, android.os.Process.myUid(), "/proc/net/tcp", "/proc/net/tcp6");

        long time1 = System.currentTimeMillis();
        long dt = time1-time0;

        return valid;

    }
}
