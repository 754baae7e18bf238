/*
 * Supplies an SSLSocketFactory that builds every socket through the factory that was the
 * HttpsURLConnection default when this object was made. It wraps each SSLSocket result so that a
 * request to enable SSLv3 alone becomes the socket's other enabled protocols. All five
 * createSocket overloads pass their result through wrapSocket, while cipher-suite queries go
 * straight to the delegate. DelegatingSSLSocket forwards socket calls to the wrapped socket, and
 * NoSSLv3SocketWrapper overrides only setEnabledProtocols, reading the wrapped socket's current
 * protocol list before replacing it.
 */
package com.lanrilor.gateway.clients;

import app.util.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Extends SSLSocketFactory directly, so callers see an ordinary factory; nothing is cached, and
 * each createSocket call returns a new wrapper around a new delegate socket.
 */
public class AWNoSSLv3Factory extends SSLSocketFactory {

	/**
	 * Read once per instance at construction. If this instance is later installed as the
	 * process-wide default, the field still holds the earlier default, so socket creation does not
	 * loop back into this class.
	 */
	private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

	/**
	 * Layers TLS over an already connected socket s; the delegate handles autoClose, and the
	 * layered result is wrapped like the others.
	 */
	@Override
	public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose)
			throws IOException {
		return wrapSocket(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public String[] getDefaultCipherSuites() {
		// Cipher suites pass through unfiltered; only the protocol list is ever rewritten.
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	/**
	 * These overloads differ only in how the endpoint and local bind address are given; each
	 * returns whatever wrapSocket makes of the delegate's socket.
	 */
	@Override
	public Socket createSocket(final String host, final int port) throws IOException {
		return wrapSocket(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
			throws IOException {
		return wrapSocket(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(final InetAddress host, final int port) throws IOException {
		return wrapSocket(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
			final int localPort) throws IOException {
		return wrapSocket(delegate.createSocket(address, port, localAddress, localPort));
	}

	/*
	 * SSLSocket that forwards every call to the wrapped socket.
	 */
	private abstract static class DelegatingSSLSocket extends SSLSocket {

		/**
		 * The wrapped socket receives every forwarded call and is the only real connection state.
		 * It is protected so NoSSLv3SocketWrapper can read its enabled protocols.
		 */
		protected final SSLSocket socket;

		@Override
		public void connect(SocketAddress address) throws IOException {
			socket.connect(address);
		}

		@Override
		public void connect(SocketAddress address, int timeout) throws IOException {
			socket.connect(address, timeout);
		}

		/**
		 * SSLSocket's no-argument constructor runs implicitly, so the wrapper starts as a bare
		 * socket object; methods not overridden in this class run SSLSocket's own code on the
		 * wrapper, not on the delegate.
		 */
		DelegatingSSLSocket(final SSLSocket delegate) {
			this.socket = delegate;
		}

		@Override
		public void addHandshakeCompletedListener(final HandshakeCompletedListener listener) {
			socket.addHandshakeCompletedListener(listener);
		}

		@Override
		public void bind(final SocketAddress localAddr) throws IOException {
			socket.bind(localAddr);
		}

		/**
		 * Closing the wrapper closes the wrapped socket and its streams; the wrapper holds no
		 * resource of its own.
		 */
		@Override
		public synchronized void close() throws IOException {
			socket.close();
		}

		/**
		 * wrapper.equals(x) answers as the wrapped socket would, and hashCode matches it, so from
		 * the wrapper's side a wrapper equals its own delegate.
		 */
		@Override
		public boolean equals(final Object obj) {
			return socket.equals(obj);
		}

		@Override
		public SocketChannel getChannel() {
			return socket.getChannel();
		}

		@Override
		public boolean getEnableSessionCreation() {
			return socket.getEnableSessionCreation();
		}

		@Override
		public String[] getEnabledCipherSuites() {
			return socket.getEnabledCipherSuites();
		}

		@Override
		public String[] getEnabledProtocols() {
			return socket.getEnabledProtocols();
		}

		@Override
		public InetAddress getInetAddress() {
			return socket.getInetAddress();
		}

		@Override
		public InputStream getInputStream() throws IOException {
			// Streams come straight from the wrapped socket, so reads and writes never pass
			// through the wrapper.
			return socket.getInputStream();
		}

		@Override
		public boolean getKeepAlive() throws SocketException {
			return socket.getKeepAlive();
		}

		@Override
		public InetAddress getLocalAddress() {
			return socket.getLocalAddress();
		}

		@Override
		public int getLocalPort() {
			return socket.getLocalPort();
		}

		@Override
		public SocketAddress getLocalSocketAddress() {
			return socket.getLocalSocketAddress();
		}

		@Override
		public boolean getNeedClientAuth() {
			return socket.getNeedClientAuth();
		}

		@Override
		public boolean getOOBInline() throws SocketException {
			return socket.getOOBInline();
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return socket.getOutputStream();
		}

		@Override
		public int getPort() {
			return socket.getPort();
		}

		@Override
		public synchronized int getReceiveBufferSize() throws SocketException {
			return socket.getReceiveBufferSize();
		}

		@Override
		public SocketAddress getRemoteSocketAddress() {
			return socket.getRemoteSocketAddress();
		}

		@Override
		public boolean getReuseAddress() throws SocketException {
			return socket.getReuseAddress();
		}

		@Override
		public synchronized int getSendBufferSize() throws SocketException {
			return socket.getSendBufferSize();
		}

		@Override
		public SSLSession getSession() {
			// Asking for the session may start the handshake on the wrapped socket if it has not
			// run yet.
			return socket.getSession();
		}

		@Override
		public int getSoLinger() throws SocketException {
			return socket.getSoLinger();
		}

		@Override
		public synchronized int getSoTimeout() throws SocketException {
			return socket.getSoTimeout();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return socket.getSupportedCipherSuites();
		}

		@Override
		public String[] getSupportedProtocols() {
			return socket.getSupportedProtocols();
		}

		@Override
		public boolean getTcpNoDelay() throws SocketException {
			return socket.getTcpNoDelay();
		}

		@Override
		public int getTrafficClass() throws SocketException {
			return socket.getTrafficClass();
		}

		@Override
		public boolean getUseClientMode() {
			return socket.getUseClientMode();
		}

		@Override
		public boolean getWantClientAuth() {
			return socket.getWantClientAuth();
		}

		@Override
		public int hashCode() {
			return socket.hashCode();
		}

		@Override
		public boolean isBound() {
			return socket.isBound();
		}

		@Override
		public boolean isClosed() {
			return socket.isClosed();
		}

		@Override
		public boolean isConnected() {
			return socket.isConnected();
		}

		@Override
		public boolean isInputShutdown() {
			return socket.isInputShutdown();
		}

		@Override
		public boolean isOutputShutdown() {
			return socket.isOutputShutdown();
		}

		@Override
		public void removeHandshakeCompletedListener(final HandshakeCompletedListener listener) {
			socket.removeHandshakeCompletedListener(listener);
		}

		@Override
		public void sendUrgentData(final int value) throws IOException {
			socket.sendUrgentData(value);
		}

		@Override
		public void setEnableSessionCreation(final boolean flag) {
			socket.setEnableSessionCreation(flag);
		}

		@Override
		public void setEnabledCipherSuites(final String[] suites) {
			socket.setEnabledCipherSuites(suites);
		}

		/**
		 * NoSSLv3SocketWrapper overrides this and reaches it through super after rewriting the
		 * argument.
		 */
		@Override
		public void setEnabledProtocols(final String[] protocols) {
			socket.setEnabledProtocols(protocols);
		}

		@Override
		public void setKeepAlive(final boolean keepAlive) throws SocketException {
			socket.setKeepAlive(keepAlive);
		}

		@Override
		public void setNeedClientAuth(final boolean need) {
			socket.setNeedClientAuth(need);
		}

		@Override
		public void setOOBInline(final boolean oobinline) throws SocketException {
			socket.setOOBInline(oobinline);
		}

		@Override
		public void setPerformancePreferences(final int connectionTime, final int latency, final int bandwidth) {
			socket.setPerformancePreferences(connectionTime, latency, bandwidth);
		}

		@Override
		public synchronized void setReceiveBufferSize(final int size) throws SocketException {
			socket.setReceiveBufferSize(size);
		}

		@Override
		public void setReuseAddress(final boolean reuse) throws SocketException {
			socket.setReuseAddress(reuse);
		}

		@Override
		public void setSSLParameters(final SSLParameters p) {
			socket.setSSLParameters(p);
		}

		@Override
		public synchronized void setSendBufferSize(final int size) throws SocketException {
			socket.setSendBufferSize(size);
		}

		@Override
		public void setSoLinger(final boolean on, final int timeout) throws SocketException {
			socket.setSoLinger(on, timeout);
		}

		@Override
		public synchronized void setSoTimeout(final int timeout) throws SocketException {
			socket.setSoTimeout(timeout);
		}

		@Override
		public void setTcpNoDelay(final boolean on) throws SocketException {
			socket.setTcpNoDelay(on);
		}

		@Override
		public void setTrafficClass(final int value) throws SocketException {
			socket.setTrafficClass(value);
		}

		@Override
		public void setUseClientMode(final boolean mode) {
			socket.setUseClientMode(mode);
		}

		@Override
		public void setWantClientAuth(final boolean want) {
			socket.setWantClientAuth(want);
		}

		@Override
		public void shutdownInput() throws IOException {
			socket.shutdownInput();
		}

		@Override
		public void shutdownOutput() throws IOException {
			socket.shutdownOutput();
		}

		@Override
		public void startHandshake() throws IOException {
			// The handshake runs on the wrapped socket with whatever protocols were last enabled
			// on it.
			socket.startHandshake();
		}

		@Override
		public String toString() {
			return socket.toString();
		}
	}

	/**
	 * wrapSocket creates only this subclass, and setEnabledProtocols is its sole change.
	 */
	private static class NoSSLv3SocketWrapper extends DelegatingSSLSocket {

        private static final String LOG_TAG = "AWNoSSLv3Factory$a";

		private NoSSLv3SocketWrapper(final SSLSocket delegate) {
			super(delegate);
		}

		/**
		 * Rewrites exactly one case: an array holding a single entry equal to SSLv3 in any letter
		 * case. Any other input reaches the wrapped socket unchanged, including null and an array
		 * with SSLv3 beside other entries.
		 */
		@Override
		public void setEnabledProtocols(final String[] protocols) {
            String[] modifiedProtocols = protocols;
			if ((protocols != null) && (protocols.length == 1) && ("SSLv3".equalsIgnoreCase(protocols[0]))) {
                Logger2.debug(LOG_TAG, " using SSLv3");
				// The replacement is built from the socket's currently enabled protocols, not from
				// the argument, so whatever was enabled before this call decides the result.
				List<String> sslVersions = new ArrayList<String>(Arrays.asList(socket.getEnabledProtocols()));
                Logger2.debug(LOG_TAG,(String.format(" Available  SSL Protocols %s", sslVersions)));

                int i = 0;
                Set<String> sslVersionsNoSslVersion3 = new HashSet<String>();
                // Drops only the exact, case-sensitive SSLv3 entry, and the HashSet removes
                // duplicates. Example: enabled [SSLv3, TLSv1, TLSv1.2] gives the set {TLSv1,
                // TLSv1.2}.
                for(String sslVersion : sslVersions) {
                    if(sslVersion.equals("SSLv3")) {
                        continue;
                    }
                    sslVersionsNoSslVersion3.add(sslVersion);
                }
                Logger2.verbose(LOG_TAG, String.format("SSL protocol after:%s", sslVersionsNoSslVersion3.toString()));
                // The array is sized from the set, so every slot is filled; its order is the set's
                // iteration order, not the order of the enabled list.
                modifiedProtocols = new String[sslVersionsNoSslVersion3.size()];
                // i starts at 0 and rises after each element, so the n-th element from the
                // iterator lands at index n.
                for (Iterator<String> iterator = sslVersionsNoSslVersion3.iterator(); iterator.hasNext(); i++) {
                    String sslVersion = iterator.next();
                    Logger2.debug(LOG_TAG, String.format("Adding SSL protocol %s at index %s", sslVersion, i));
                    modifiedProtocols[i] = sslVersion;
                }

			}
			// Both the rewritten array and an untouched one go through DelegatingSSLSocket to the
			// wrapped socket.
			super.setEnabledProtocols(modifiedProtocols);
		}
	}

	/**
	 * A non-SSL socket from the delegate is returned as it is, without the protocol rewrite.
	 */
	private static Socket wrapSocket(final Socket socket) {
		if (socket instanceof SSLSocket) {
			return new NoSSLv3SocketWrapper((SSLSocket) socket);
		} else {
			return socket;
		}
	}
}
