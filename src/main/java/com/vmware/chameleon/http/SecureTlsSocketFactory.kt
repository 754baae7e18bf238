/*
 * Produces TLS sockets from an SSLContext built with either the one supplied trust manager or the
 * platform defaults, and limits each socket to TLSv1.2 and TLSv1.3. Every createSocket overload
 * hands its arguments to the wrapped factory and then passes the new socket through
 * requireSecureTls. The cipher suite queries are answered by the wrapped factory unchanged.
 */
package com.vmware.chameleon.http

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Secure socket factory that forces TLS 1.2 or TLS 1.3
 */
internal class SecureTlsSocketFactory(private val trustManager: X509TrustManager?)
    : SSLSocketFactory() {

    private val delegate: SSLSocketFactory

    /**
     * A null trust manager makes SSLContext.init fall back to the installed provider's default
     * trust managers; otherwise only the given one checks certificates.
     */
    init {
        val sslContext = SSLContext.getInstance("TLS")
        if (trustManager != null)
            sslContext.init(null, arrayOf(trustManager), null)
        else
            sslContext.init(null, null, null)
        delegate = sslContext.socketFactory
    }

    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        return delegate.createSocket(s, host, port, autoClose).requireSecureTls()
    }

    override fun createSocket(host: String?, port: Int): Socket {
        return delegate.createSocket(host, port).requireSecureTls()
    }

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
        return delegate.createSocket(host, port, localHost, localPort).requireSecureTls()
    }

    override fun createSocket(host: InetAddress?, port: Int): Socket {
        return delegate.createSocket(host, port).requireSecureTls()
    }

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
        return delegate.createSocket(address, port, localAddress, localPort).requireSecureTls()
    }

    /**
     * Ensure TLS 1.2 / 1.3 is enabled
     */
    private fun Socket.requireSecureTls(): Socket {
        // Sockets that are not SSLSockets come back untouched. Protocols are picked from the
        // supported list, so a socket that supports neither version ends up with an empty enabled
        // list.
        if (this is SSLSocket) {
            val supported = supportedProtocols
            val secure = supported.filter { it == "TLSv1.3" || it == "TLSv1.2" }
            enabledProtocols = secure.toTypedArray()
        }
        return this
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }
}
