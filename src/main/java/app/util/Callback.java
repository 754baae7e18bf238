package app.util;

import com.lanrilor.log.eventreporting.LogEvent;

public interface Callback {
    void log(LogEvent logEvent);
}
