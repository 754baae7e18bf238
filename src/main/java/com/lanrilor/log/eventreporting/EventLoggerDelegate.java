/*
 * Filters incoming log events by a shared severity threshold and buffers them in a static queue,
 * which a background PersistTask drains to the configured storage file. clear empties the queue
 * and deletes that file in the background, and sendLogs schedules a SendTask that uploads the
 * file. The queue, the threshold and the three task handles are static, so every instance shares
 * them. Each kind of task is posted only when no earlier task of that kind is pending or still
 * running.
 */
package com.lanrilor.log.eventreporting;

import app.util.Callback;
import app.util.Logger2;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import task.queue.BackgroundTasks;
import task.queue.Result2;

class EventLoggerDelegate implements Callback {
    static Queue queue = new ConcurrentLinkedQueue<LogEvent>();
    static int logLevel = EventSeverity.Information.getLevel();

    private LogConfig config;
    private LogSendMessageData messageData;

    static Result2 persistTask;
    static Result2 deleteTask;
    static Result2 sendTask;

    public EventLoggerDelegate(LogConfig config, LogSendMessageData messageData) {
        this.config = config;
        this.messageData = messageData;
    }

    private void deleteLogFile() {
        File file = config.getStorage();
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public void log(LogEvent logEvent) {
        // An event is kept when its level is at most the threshold, so a higher threshold admits
        // more events.
        if (logEvent != null && logEvent.getLogLevel() <= logLevel) {
            queue.add(logEvent);

            // A running persist task may already have drained the queue before this event was
            // added; a new task is then posted once the old one is done.
            if (persistTask == null || persistTask.isDone()) {
                persistTask = BackgroundTasks.postToBackground(new PersistTask(config, queue));
            }
        }
    }

    public void clear() {
        Logger2.debug("EventLogger", "clear() called");
        queue.clear();
        if (deleteTask == null || deleteTask.isDone()) {
            deleteTask = BackgroundTasks.postToBackground(this::deleteLogFile);
        }
    }

    public void sendLogs() {
        if (sendTask == null || sendTask.isDone()) {
            sendTask = BackgroundTasks.postToBackground(new SendTask(config, messageData));
        }
    }

    public void setLogLevel(EventSeverity logLevel) {
        if (logLevel != null) {
            EventLoggerDelegate.logLevel = logLevel.getLevel();
        }
    }
}
