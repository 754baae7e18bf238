/*
 * Source of log events for syncing: it accepts events, exposes its state, directory and current
 * file, lists stored entries for a request, and moves through pending work.
 */
package app.sync2;

import app.logging2.BaseSchema;

import com.lanrilor.log.LogRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface SyncSource {
    boolean isEnabled();

    boolean enqueue(BaseSchema event);

    BaseSchema getState();

    File getDirectory();

    boolean isComplete();

    File getFile() throws IOException;

    List<String> getEntries(LogRequest request);

    boolean hasPending();

    String moveToNext() throws IOException;

}
