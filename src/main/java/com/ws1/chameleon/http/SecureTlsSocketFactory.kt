package com.ws1.chameleon.http

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * Forces the use of TLS 1.2 and beyond (for socket connections).
 */
class SecureTlsSocketFactory(private val trustManager: X509TrustManager?)
    : SSLSocketFactory() {

    /**
     * grab default secure ssl context.
     */
    private val delegate: SSLSocketFactory

    init {
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        if (trustManager != null) {
            sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
        } else {
            sslContext.init(null, null, null)
        }

        delegate = sslContext.socketFactory
    }

    /**
     * Returns the names of the cipher suites that are enabled by default.
     */
    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    /**
     * Returns the names of the cipher suites that are supported and could be enabled for an SSL connection.
     */
    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    /**
     * Returns an SSL socket configured to use TLS v1.2/The underlying SSLSocketFactory#createSocket(Socket, String, int, boolean)
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket? {
        return requireSecureTls(delegate.createSocket(s, host, port, autoClose))
    }

    /**
     * Returns an SSL socket configured to use TLS v1.2/The underlying SSLSocketFactory#createSocket(String, int)
     */
    override fun createSocket(host: String?, port: Int): Socket? {
        return requireSecureTls(delegate.createSocket(host, port))
    }

    /**
     * Returns an SSL socket configured to use TLS v1.2/The underlying SSLSocketFactory#createSocket(String, int, InetAddress, int)
     */
    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket? {
        return requireSecureTls(delegate.createSocket(host, port, localHost, localPort))
    }

    /**
     * Returns an SSL socket configured to use TLS v1.2/The underlying SSLSocketFactory#createSocket(InetAddress, int)
     */
    override fun createSocket(host: InetAddress?, port: Int): Socket? {
        return requireSecureTls(delegate.createSocket(host, port))
    }

    /**
     * Returns an SSL socket configured to use TLS v1.2/The underlying SSLSocketFactory#createSocket(InetAddress, int, InetAddress, int)
     */
    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket? {
        return requireSecureTls(delegate.createSocket(address, port, localAddress, localPort))
    }

    /**
     * This is where we force TLS v1.2+ support.
     */
    private fun requireSecureTls(socket: Socket): Socket {
        if (socket !is SSLSocket) {
            return socket
        }

        val protocols = socket.supportedProtocols.toList()

        socket.enabledProtocols = protocols
            .intersect(listOf(TLSV_12, TLSV_13))
            .toTypedArray()

        return socket
    }

    private companion object {
        private const val TLSV_12 = "TLSv1.2"
        private const val TLSV_13 = "TLSv1.3"
    }

}
