/*
 * Static entry point that holds one EventLoggerDelegate and forwards logging, sending, clearing
 * and level changes to it. Either init overload creates the delegate on its first call. Later
 * calls return the existing delegate and ignore their arguments, and the other methods do nothing
 * until init has run.
 */
package com.lanrilor.log.eventreporting;

import android.content.Context;

import com.lanrilor.core.Preconditions2;

import app.util.Callback;

public final class EventLogger {
    private static final String EVENT_LOGGING_PATH = "/deviceservices/firedeviceevent";

    /**
     * Written only under the class lock in init; the forwarding methods read it without locking.
     */
    static EventLoggerDelegate delegate;

    public static synchronized Callback init(Context context) {
        Preconditions2.checkNotNull(context);
        if (delegate == null) {
            delegate = new EventLoggerDelegate(new FileLogConfig(context), new SecurePrefMessageData(context));
        }
        return delegate;
    }

    public static synchronized Callback init(LogConfig configProvider, LogSendMessageData sendMessageProvider) {
        if (delegate == null) {
            delegate = new EventLoggerDelegate(configProvider, sendMessageProvider);
        }
        return delegate;
    }

    private EventLogger() {
    }

    /**
     * Clears through the delegate but keeps it, so isInitialized still reports true afterwards.
     */
    public static void clear() {
        if (delegate != null) {
            delegate.clear();
        }
    }

    public static String getPath() {
        return EVENT_LOGGING_PATH;
    }

    public static boolean isInitialized() {
        return delegate != null;
    }

    public static void log(LogEvent event) {
        if (delegate != null) {
            delegate.log(event);
        }
    }

    public static void send() {
        if (delegate != null) {
            delegate.sendLogs();
        }
    }

    public static void setLogLevel(EventSeverity severity) {
        if (delegate != null) {
            delegate.setLogLevel(severity);
        }
    }
}
