package com.lanrilor.log.eventreporting;

import com.lanrilor.net.HMACHeader;

/**
 * The server address and signing header the event logs are sent with (SecurePrefMessageData).
 */
public interface LogSendMessageData {
    HMACHeader getHmacHeader();

    String getServerUrl();
}
