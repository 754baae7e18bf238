/*
 * Reads the persisted log file, joins its JSON lines into one JSON array and posts that array to
 * the server. The file is deleted when the server answers 201, or when the file is past the size
 * limit or older than the persist period. Otherwise the file is kept for the next attempt.
 */
package com.lanrilor.log.eventreporting;

import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpPostMessage;

import app.util.IoUtils;
import app.util.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;

class SendTask implements Runnable {
    private LogConfig config;
    private LogSendMessageData messageData;
    private BufferedReader reader;

    public SendTask(LogConfig config, LogSendMessageData messageData) {
        this.config = config;
        this.messageData = messageData;
    }

    /**
     * True when the file exceeds the byte limit or when more than the persist period has passed
     * since the recorded creation date. Both thresholds come from LogConfig.
     */
    private boolean isFileOversizedOrExpired(File file) {
        return file.length() > config.getMaxFileSizeInB() ||
                config.getMaxPersistPeriodInMs() < System.currentTimeMillis() - config.getFileCreationDate();
    }

    private boolean sendLogs(String logsJson) {
        Logger2.debug("SendTask", "sendLogs() called with: " + logsJson);
        try {
            BaseMessage baseMessage = createSendMessage(new JSONArray(logsJson));
            baseMessage.send();
            Logger2.debug("SendTask", "file send message status code = " + baseMessage.getResponseStatusCode());
            // Only status 201 counts as success. Any other code keeps the file unless the file is
            // oversized or expired.
            return baseMessage.getResponseStatusCode() == 201;
        } catch (JSONException | MalformedURLException e) {
            Logger2.error("SendTask", "error while sending the log file", e);
        }
        return false;
    }

    HttpPostMessage createSendMessage(JSONArray list) {
        return new EventSendMessage(
                messageData.getServerUrl(),
                messageData.getHmacHeader(),
                list);
    }

    @Override
    public void run() {
        File file = config.getStorage();
        if (file == null || !file.exists() || file.length() == 0) {
            return;
        }

        String separator = "[ ";
        StringBuilder writer = new StringBuilder();
        try {
            // The reader is kept in a field so that the finally block can close it even when
            // reading fails.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

            // Every pass appends a separator first; the trailing one is removed after the loop
            while (true) {
                writer.append(separator);
                String record = reader.readLine();
                if (record == null) {
                    break;
                }
                writer.append(record);
                separator = ",";
            }
            // For the lines A and B the builder holds "[ A,B," at this point. Dropping the last
            // character and appending the bracket gives "[ A,B]".
            writer.deleteCharAt(writer.length() - 1);

            writer.append("]");
            String logsJson = writer.toString();
            // sendLogs runs first, so an upload is always attempted. The size and age check only
            // decides deletion after a failed send.
            if (sendLogs(logsJson) || isFileOversizedOrExpired(file)) {
                if (!file.delete()) {
                    Logger2.warning("SendTask", "log file deletion failed");
                }
                Logger2.debug("SendTask", "logs sent successfully");
            }
        } catch (IOException e) {
            Logger2.error("SendTask", "error while sending the log file", e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
