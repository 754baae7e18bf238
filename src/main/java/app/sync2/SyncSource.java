package app.sync2;

import app.logging2.BaseSchema;

import com.lanrilor.log.b_2;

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

    List getEntries(b_2 request);

    boolean hasPending();

    String moveToNext() throws IOException;

}
