/*
 * Wraps another SSLSocketFactory so that each socket it creates is an SSLPinningSocket. That
 * socket calls a shared HandshakeListener with the remote address and port just before a handshake
 * started through startHandshake. Each createSocket overload forwards its arguments to the wrapped
 * factory and casts the result to SSLSocket, and the cipher suite queries forward unchanged. The
 * inner socket forwards its overridden methods to the wrapped socket, and a few size, timeout and
 * close calls hold the wrapper's monitor while forwarding.
 */
package com.lanrilor.solleno;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLPinningSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    /**
     * One listener instance goes to every socket this factory makes, so it must cope with calls
     * from several connections and threads.
     */
    private final HandshakeListener listener;

    public Socket createSocket() throws IOException {
        // The cast throws ClassCastException if the wrapped factory returns a socket that is not
        // an SSLSocket.
        return new SSLPinningSocket((SSLSocket) delegate.createSocket(), listener);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return new SSLPinningSocket((SSLSocket) delegate.createSocket(host, port), listener);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return new SSLPinningSocket((SSLSocket) delegate.createSocket(host, port, localAddress, localPort), listener);
    }

    public Socket createSocket(InetAddress address, int port) throws IOException {
        return new SSLPinningSocket((SSLSocket) delegate.createSocket(address, port), listener);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return new SSLPinningSocket((SSLSocket) delegate.createSocket(address, port, localAddress, localPort), listener);
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose passes through, so closing the
        // wrapper closes the underlying socket only when it is true.
        return new SSLPinningSocket((SSLSocket) delegate.createSocket(socket, host, port, autoClose), listener);
    }

    public SSLPinningSocketFactory(SSLSocketFactory sf, HandshakeListener listener) {
        this.delegate = sf;
        this.listener = listener;
    }

    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Called on the thread that calls startHandshake, before the handshake begins; an exception
     * thrown from it propagates, and the handshake is then not attempted.
     */
    public interface HandshakeListener {
        void onHandshakeStarting(InetAddress host, int port);
    }

    /**
     * Delegating socket that notifies the listener before the handshake starts.
     */
    static class SSLPinningSocket extends SSLSocket {

        /**
         * The real socket, where the connection, streams and TLS live. Only methods overridden in
         * this class forward to it; any other Socket or SSLSocket method runs on the wrapper's own
         * base socket, which never connects.
         */
        private final SSLSocket delegate;

        private final HandshakeListener listener;


        /**
         * The implicit SSLSocket superclass constructor builds an unconnected socket that serves
         * only as a type, and none of its state is read by these overrides.
         */
        SSLPinningSocket(SSLSocket delegate, HandshakeListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public void connect(SocketAddress address) throws IOException {
            // The connection is made on the delegate, so getInetAddress and getPort afterwards
            // report the delegate's peer, which startHandshake passes to the listener.
            delegate.connect(address);
        }

        @Override
        public void connect(SocketAddress address, int timeout) throws IOException {
            delegate.connect(address, timeout);
        }

        /**
         * Listeners are registered on the delegate, so completion events name the delegate, not
         * this wrapper, as their socket.
         */
        public void addHandshakeCompletedListener(HandshakeCompletedListener handshakeListener) {
            delegate.addHandshakeCompletedListener(handshakeListener);
        }

        public void bind(SocketAddress address) throws IOException {
            delegate.bind(address);
        }

        public void close() throws IOException {
            // Holds this wrapper's monitor, entered twice, which Java's reentrant locks allow, so
            // close cannot interleave with the synchronized buffer and timeout methods on the same
            // wrapper.
            synchronized (this) {
                synchronized (this) {
                    delegate.close();
                }
            }
        }


        public SocketChannel getChannel() {
            return delegate.getChannel();
        }

        public boolean getEnableSessionCreation() {
            return delegate.getEnableSessionCreation();
        }

        public String[] getEnabledCipherSuites() {
            return delegate.getEnabledCipherSuites();
        }

        public String[] getEnabledProtocols() {
            return delegate.getEnabledProtocols();
        }

        /**
         * Non-null only while the delegate is in the middle of a handshake, such as during a trust
         * manager callback.
         */
        public SSLSession getHandshakeSession() {
            return delegate.getHandshakeSession();
        }

        public InetAddress getInetAddress() {
            return delegate.getInetAddress();
        }

        /**
         * The streams come straight from the delegate, so the first read or write can start the
         * handshake implicitly without the listener being called.
         */
        public InputStream getInputStream() throws IOException {
            return delegate.getInputStream();
        }

        public boolean getKeepAlive() throws SocketException {
            return delegate.getKeepAlive();
        }

        public InetAddress getLocalAddress() {
            return delegate.getLocalAddress();
        }

        public int getLocalPort() {
            return delegate.getLocalPort();
        }

        public SocketAddress getLocalSocketAddress() {
            return delegate.getLocalSocketAddress();
        }

        public boolean getNeedClientAuth() {
            return delegate.getNeedClientAuth();
        }

        public boolean getOOBInline() throws SocketException {
            return delegate.getOOBInline();
        }

        public OutputStream getOutputStream() throws IOException {
            return delegate.getOutputStream();
        }

        public int getPort() {
            return delegate.getPort();
        }

        public int getReceiveBufferSize() throws SocketException {
            synchronized (this) {
                synchronized (this) {
                    return delegate.getReceiveBufferSize();
                }
            }
        }

        public SocketAddress getRemoteSocketAddress() {
            return delegate.getRemoteSocketAddress();
        }

        public boolean getReuseAddress() throws SocketException {
            return delegate.getReuseAddress();
        }

        public SSLParameters getSSLParameters() {
            return delegate.getSSLParameters();
        }

        public int getSendBufferSize() throws SocketException {
            synchronized (this) {
                synchronized (this) {
                    return delegate.getSendBufferSize();
                }
            }
        }

        /**
         * SSLSocket.getSession on the delegate can itself start the initial handshake when none
         * has run yet, again without calling the listener.
         */
        public SSLSession getSession() {
            return delegate.getSession();
        }

        public int getSoLinger() throws SocketException {
            return delegate.getSoLinger();
        }

        public int getSoTimeout() throws SocketException {
            synchronized (this) {
                synchronized (this) {
                    return delegate.getSoTimeout();
                }
            }
        }

        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        public String[] getSupportedProtocols() {
            return delegate.getSupportedProtocols();
        }

        public boolean getTcpNoDelay() throws SocketException {
            return delegate.getTcpNoDelay();
        }

        public int getTrafficClass() throws SocketException {
            return delegate.getTrafficClass();
        }

        public boolean getUseClientMode() {
            return delegate.getUseClientMode();
        }

        public boolean getWantClientAuth() {
            return delegate.getWantClientAuth();
        }

        public boolean isBound() {
            return delegate.isBound();
        }

        /**
         * State checks read the delegate, so isClosed becomes true after close even though the
         * wrapper's own base socket was never opened.
         */
        public boolean isClosed() {
            return delegate.isClosed();
        }

        public boolean isConnected() {
            return delegate.isConnected();
        }

        public boolean isInputShutdown() {
            return delegate.isInputShutdown();
        }

        public boolean isOutputShutdown() {
            return delegate.isOutputShutdown();
        }

        public void removeHandshakeCompletedListener(HandshakeCompletedListener handshakeListener) {
            delegate.removeHandshakeCompletedListener(handshakeListener);
        }

        public void sendUrgentData(int data) throws IOException {
            delegate.sendUrgentData(data);
        }

        public void setEnableSessionCreation(boolean enabled) {
            delegate.setEnableSessionCreation(enabled);
        }

        /**
         * Enabled suites, and likewise protocols, are set on the delegate and take effect at its
         * next handshake.
         */
        public void setEnabledCipherSuites(String[] suites) {
            delegate.setEnabledCipherSuites(suites);
        }

        public void setEnabledProtocols(String[] protocols) {
            delegate.setEnabledProtocols(protocols);
        }

        public void setKeepAlive(boolean on) throws SocketException {
            delegate.setKeepAlive(on);
        }

        public void setNeedClientAuth(boolean need) {
            delegate.setNeedClientAuth(need);
        }

        public void setOOBInline(boolean on) throws SocketException {
            delegate.setOOBInline(on);
        }

        public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
            delegate.setPerformancePreferences(connectionTime, latency, bandwidth);
        }

        public void setReceiveBufferSize(int size) throws SocketException {
            synchronized (this) {
                synchronized (this) {
                    delegate.setReceiveBufferSize(size);
                }
            }
        }

        public void setReuseAddress(boolean on) throws SocketException {
            delegate.setReuseAddress(on);
        }

        /**
         * Settings such as server names or protocols reach the real connection because they are
         * set on the delegate.
         */
        public void setSSLParameters(SSLParameters parameters) {
            delegate.setSSLParameters(parameters);
        }

        public void setSendBufferSize(int size) throws SocketException {
            synchronized (this) {
                synchronized (this) {
                    delegate.setSendBufferSize(size);
                }
            }
        }

        public void setSoLinger(boolean on, int linger) throws SocketException {
            delegate.setSoLinger(on, linger);
        }

        /**
         * Uses the same reentrant monitor as close, and the timeout applies to reads on the
         * delegate's input stream.
         */
        public void setSoTimeout(int timeout) throws SocketException {
            synchronized (this) {
                synchronized (this) {
                    delegate.setSoTimeout(timeout);
                }
            }
        }

        public void setTcpNoDelay(boolean on) throws SocketException {
            delegate.setTcpNoDelay(on);
        }

        public void setTrafficClass(int trafficClass) throws SocketException {
            delegate.setTrafficClass(trafficClass);
        }

        /**
         * Must be set before any handshake; SSLSocket throws IllegalArgumentException if the mode
         * is changed after handshaking has begun.
         */
        public void setUseClientMode(boolean mode) {
            delegate.setUseClientMode(mode);
        }

        public void setWantClientAuth(boolean want) {
            delegate.setWantClientAuth(want);
        }

        public void shutdownInput() throws IOException {
            delegate.shutdownInput();
        }

        public void shutdownOutput() throws IOException {
            delegate.shutdownOutput();
        }

        /**
         * The listener runs first with the delegate's peer address and port, which are null and 0
         * if the delegate is not connected, and then the handshake starts on the delegate.
         */
        public void startHandshake() throws IOException {
            listener.onHandshakeStarting(delegate.getInetAddress(), delegate.getPort());
            delegate.startHandshake();
        }


        /**
         * Returns the delegate's text, so logs show the underlying socket and not the wrapper.
         */
        public String toString() {
            return delegate.toString();
        }
    }
}
