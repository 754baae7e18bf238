/*
 * Runs on a background thread, drains queued LogEvents and appends each one as a single JSON line
 * to the configured storage file. The file must already exist as a regular file. Otherwise the
 * task logs a warning and leaves the events in the queue for a later task.
 */
package com.lanrilor.log.eventreporting;

import android.text.TextUtils;

import app.util.IoUtils;
import app.util.Logger2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Queue;

class PersistTask implements Runnable {
    private final LogConfig config;
    private final Queue queue;
    private BufferedWriter writer;

    public PersistTask(LogConfig config, Queue queue) {
        this.config = config;
        this.queue = queue;
    }

    @Override
    public void run() {
        File file = config.getStorage();
        if (file == null || !file.exists() || !file.isFile()) {
            Logger2.warning("PersistTask", "unable to store data due to storage not available");
            return;
        }

        try {
            writer = new BufferedWriter(new FileWriter(file, true));
            LogEvent event;
            // poll removes each event before it is written. An empty JSON result stops the loop,
            // and later events stay queued for the next task.
            while ((event = (LogEvent) queue.poll()) != null) {
                String eventJson = event.toString();
                if (TextUtils.isEmpty(eventJson)) {
                    break;
                }

                writer.append(eventJson);
                writer.newLine();
            }
        } catch (IOException e) {
            Logger2.error("PersistTask", "unable to write to file", e);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }
}
