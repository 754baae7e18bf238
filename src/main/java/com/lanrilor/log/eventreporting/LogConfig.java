package com.lanrilor.log.eventreporting;

import java.io.File;

/**
 * Where and how long the event logger keeps its log file (FileLogConfig).
 */
public interface LogConfig {
    long getFileCreationDate();

    int getMaxFileSizeInB();

    long getMaxPersistPeriodInMs();

    File getStorage();
}
