package com.f5.apptunnel;

/**
 * Native library core to java interface notifying asynchronous events
 *
 */
class TunnelEventConnector {

	private static SessionStateListener mSessionStateListener = null;
	
	/**
	 * Called with the expired session ID. The event is dropped silently when no listener is set.
	 */
	static void onSessionExpired(String session) {
		
		if (mSessionStateListener != null) {
			mSessionStateListener.onSessionExpired(session);
		}
	}

	static void setSessionStateListener(SessionStateListener listener) {
		mSessionStateListener = listener;
	}
}
