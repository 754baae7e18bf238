package requestconfig;

import transport.RequestTypeInfo;

/**
 * How one message is sent: its request type and whether it is sent while the device is in
 * direct boot mode.
 */
public class RequestConfig {
    private final RequestTypeInfo info;
    private final boolean directBootMode;

    RequestConfig(RequestTypeInfo info, boolean directBootMode) {
        this.info = info;
        this.directBootMode = directBootMode;
    }

    public RequestTypeInfo getInfo() {
        return info;
    }

    public boolean isDirectBootMode() {
        return directBootMode;
    }
}
