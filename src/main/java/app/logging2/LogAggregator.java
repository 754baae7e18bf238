/*
 * Contract for a log store that accepts formatted entries, reports whether it is full or ready,
 * and reads or deletes logs per request.
 */
package app.logging2;

import com.lanrilor.log.LogRequest;

import java.util.List;

public interface LogAggregator {
    void close();

    void flush();

    boolean isFull();

    boolean isReady();

    List<String> readLogs(LogRequest logRequest);

    void write(Object obj);

    boolean deleteLogs(LogRequest logRequest);
}
