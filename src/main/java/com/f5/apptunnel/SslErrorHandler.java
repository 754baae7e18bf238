package com.f5.apptunnel;

import android.os.ConditionVariable;

/**
 * Handles a request to proceed or cancel loading a resource that caused an SSL error.
 * 
 * @see SslErrorListener
 */
public class SslErrorHandler {

	private boolean mProceed = false;
	private ConditionVariable mLock = new ConditionVariable();
	
	protected SslErrorHandler() {
	}

	/**
	 * Proceeds with resource load
	 */
	public void proceed() {
		mProceed = true;
		mLock.open();
	}
	
	/**
	 * Cancels the resource load
	 */
	public void cancel() {
		mProceed = false;
		mLock.open();
	}
	
	boolean canProceed() {
		// Waits until proceed or cancel opens the lock; if neither is called, the caller blocks
		// indefinitely.
		mLock.block();
		return mProceed;
	}
}
