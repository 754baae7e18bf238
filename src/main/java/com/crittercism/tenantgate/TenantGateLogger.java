package com.crittercism.tenantgate;

import android.util.Log;

/**
 * This is a log class used by the SDK to do internal logging.
 *
 */
public class TenantGateLogger {

	public static final String TAG = "CritterTenantGate";

	public static void d(String msg) {
		logHelper(msg, new TenantGateLogger.DebugLogHandler(TAG));
	}

	/**
	 * Used for internal SDK logging. Failures while logging are swallowed.
	 */
	public static void internalException(Throwable e) {
		try {
			TenantGateLogger.d(e.getMessage() != null ? e.getMessage() : e.toString(), e);
		} catch (ThreadDeath d) {
			throw d;
		} catch (Throwable t) {
			/**
			 * t is eaten, this is for internal sdk logging
			 */
		}
	}

	public static interface LogHandler {
		public void log(String msg);
	}

	public static void d(String msg, Throwable t) {
		logHelper(msg, new TenantGateLogger.ErrorLogHandler(TAG, t));
	}

	public static class DebugLogHandler implements TenantGateLogger.LogHandler {

		private final String tag;

		private Throwable t;

		public DebugLogHandler(String tag, Throwable t) {
			this.tag = tag;
			this.t = t;
		}

		public DebugLogHandler(String tag) {
			this.tag = tag;
		}

		@Override
		public void log(String msg) {
			Log.d(TAG, msg);
		}
	}

	public static class ErrorLogHandler implements TenantGateLogger.LogHandler {
		private final String tag;

		private Throwable t;

		public ErrorLogHandler(String tag, Throwable t) {
			this.tag = tag;
			this.t = t;
		}

		public ErrorLogHandler(String tag) {
			this.tag = tag;
		}

		@Override
		public void log(String msg) {
			if (t != null) {
				Log.e(tag, msg, t);
			} else {
				Log.e(tag, msg);
			}
		}
	}

	/**
	 * Splits the message into chunks of at most 4000 characters, breaking
	 * after each newline, and passes each chunk to the handler.
	 */
	public static void logHelper(String message,
	        TenantGateLogger.LogHandler logHandler) {
		// Each chunk is at most 4000 characters and ends early after any newline. For example,
		// "ab\ncd" logs "ab\n" then "cd", and 5000 characters with no newline log 4000 then 1000.
		// An empty message logs nothing.
		final int maxLen = 4000;

		int pos = 0;
		int nlPos = 0;
		int messageLen = message.length();
		while (pos < messageLen) {
			// The newline is searched for again only once pos has passed the previous one. -1
			// means no newline remains, so searching stops.
			if (nlPos != -1 && pos >= nlPos) {
				nlPos = message.indexOf("\n", pos);
			}
			int end = Math.min(pos + maxLen, messageLen);
			// The newline stays with its chunk because the cut falls just after it.
			if (nlPos >= 0 && (nlPos + 1) < end) {
				end = nlPos + 1;
			}
			logHandler.log(message.substring(pos, end));
			pos = end;
		}
	}

	public static void e(String message) {
		logHelper(message, new TenantGateLogger.ErrorLogHandler(TAG));
	}

	public static void e(String message, Throwable t) {
		logHelper(message, new TenantGateLogger.ErrorLogHandler(TAG, t));
	}
}
